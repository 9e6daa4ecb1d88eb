/*
 * Finds a container-managed data source by its JNDI name, trying three names in turn: the name
 * inside java:/comp/env, the bare name, then the name prefixed with java:/comp/env/. Only when all
 * three fail does it print an error line and a stack trace and return null, which leaves the
 * tenant unregistered.
 */
package com.evtetec.datasource.registry;

import com.evtetec.datasource.config.DatabaseConnectionInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Get object from container.
 *
 */
public class JndiDataSourceRegistry extends BaseDataSourceRegistry{

	private DatabaseConnectionInfo databaseInfo;
	
	@Override
	public void setDatabaseInfo(DatabaseConnectionInfo databaseInfo) {
		this.databaseInfo = databaseInfo;
	}

	@Override
	protected DataSource createDataSourceForTenant() {
		String dataSourceName = databaseInfo.getJndiName();
		
        NamingException nEx = null;
        Context ctx = null;
        try {
            // The first context created is reused by the later attempts and closed once in the
            // finally block.
            ctx = new InitialContext();
            Context envCtx = (Context) ctx.lookup("java:/comp/env");
            DataSource dataSource = (DataSource) envCtx.lookup(dataSourceName);
            return dataSource;
        } catch (NamingException nEx1) {
            nEx = nEx1;
            try {
                if (ctx == null) {
                    // The context is still null here only when creating the first one threw.
                    ctx = new InitialContext();
                }
                DataSource dataSource = (DataSource) ctx.lookup(dataSourceName);
                return dataSource;
            } catch (NamingException nEx2) {
            	nEx = nEx2;
                try {
                    if (ctx == null) {
                        ctx = new InitialContext();
                    }
                    DataSource dataSource = (DataSource) ctx.lookup("java:/comp/env/" + dataSourceName);
                    return dataSource;
                } catch (NamingException nEx3) {
					nEx = nEx3;
					String msg = "Can't get the DataSource object by dataSourceName: " + dataSourceName;
					int lineNumber = 113;
					showFormatedErrorInfo("generateDataSource", lineNumber, msg);
					if(nEx!=null){
						nEx.printStackTrace();
					}
					// A null return tells the base registry to store nothing for this tenant.
					return null;
				}
            }
        } finally {
            // The data source found stays usable after the context that found it is closed.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	private void showFormatedErrorInfo(String methodName, int lineNumber,
			String msg) {
		String infoType = "ERROR";
		showFormatedInfo(methodName, lineNumber, msg, infoType);
	}
	
	/**
	 * Prints one line to standard output in the form [date time LEVEL]
	 * full.Class.method(Class.java:line) - message, with the time in milliseconds.
	 */
	private void showFormatedInfo(String methodName, int lineNumber, String msg, String infoType) {
		String fullClassName = getClass().getName();
		// The short class name is the text after the last dot; for a class in no package
		// lastIndexOf gives -1, so the whole name is kept.
		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss,SSS");//设置日期格式
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(df.format(new Date())).append(" ").append(infoType).append("] ");
		sb.append(fullClassName).append(".").append(methodName).append("(");
		sb.append(className).append(".java:").append(lineNumber);
		sb.append(") - ").append(msg);
		String info = sb.toString();
		System.out.println(info);
	}
}
