package com.evtetec.datasource.creator;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.exception.extend.DBException;

import java.lang.reflect.InvocationTargetException;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;

/**
 * DataSource creator abstract class
 * 
 */
public abstract class AbstractDataSourceCreator implements DataSourceCreator {

	/**
	 * Must be set through setDatabaseConnectionInfo before createDataSourceForTenant, which reads
	 * it without a null check.
	 */
	private DatabaseConnectionInfo connectionInfo;

	// override public method
	public DataSource createDataSourceForTenant() {
		DataSource result = createDataSource();

		setProperty(result, getDriverClassPropName(), connectionInfo.getDriverClass());
		setProperty(result, getUrlPropName(), connectionInfo.getUrl());
		setProperty(result, getUsernamePropName(), connectionInfo.getUserName());
		setProperty(result, getPasswordPropName(), connectionInfo.getUserPassword());
		setProperty(result, getInitialPoolSize(), connectionInfo.getInitialPoolSize());
		setProperty(result, getMaxPoolSize(), connectionInfo.getMaxPoolSize());
		setProperty(result, getMinPoolSize(), connectionInfo.getMinPoolSize());
		setProperty(result, getMaxIdelTime(), connectionInfo.getMaxIdelTime());

		return result;
	}
	
	public void setDatabaseConnectionInfo(DatabaseConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	// abstract method
	protected abstract DataSource createDataSource();

	protected abstract String getDriverClassPropName();

	protected abstract String getUrlPropName();

	protected abstract String getUsernamePropName();

	protected abstract String getPasswordPropName();
	
	/**
	 * The pool getters return property names, not values.
	 */
	protected abstract String getMaxPoolSize();
	
	protected abstract String getMinPoolSize();
	
	protected abstract String getInitialPoolSize();
	
	protected abstract String getMaxIdelTime();

	// private method
	private void setProperty(Object obj, String propName, Object propValue) {
		try  {
			BeanUtils.setProperty(obj, propName, propValue);
		} catch (IllegalAccessException e) {
			throw new DBException(e,"Datasource property setting failed");
		} catch (InvocationTargetException e) { 
			throw new DBException(e,"Datasource property setting failed");
		}
	}
}
