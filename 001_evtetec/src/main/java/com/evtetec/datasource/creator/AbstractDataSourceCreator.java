/*
 * Builds a pooled data source by asking a subclass for an empty instance and for the bean property
 * names that pool uses, then copies the stored connection info into those properties by
 * reflection. setDatabaseConnectionInfo must be called before createDataSourceForTenant, since
 * every property value is read from that info.
 */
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

	private DatabaseConnectionInfo connectionInfo;

	// override public method
	public DataSource createDataSourceForTenant() {
		DataSource result = createDataSource();

		// BeanUtils converts each value to the setter's declared type, so the int pool sizes and
		// the string settings go through the same helper.
		setProperty(result, getDriverClassPropName(), connectionInfo.getDriverClass());
		setProperty(result, getUrlPropName(), connectionInfo.getUrl());
		setProperty(result, getUsernamePropName(), connectionInfo.getUserName());
		setProperty(result, getPasswordPropName(), connectionInfo.getUserPassword());
		setProperty(result, getInitialPoolSizePropName(), connectionInfo.getInitialPoolSize());
		setProperty(result, getMaxPoolSizePropName(), connectionInfo.getMaxPoolSize());
		setProperty(result, getMinPoolSizePropName(), connectionInfo.getMinPoolSize());
		setProperty(result, getMaxIdleTimePropName(), connectionInfo.getMaxIdelTime());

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

	protected abstract String getMaxPoolSizePropName();
	
	protected abstract String getMinPoolSizePropName();
	
	protected abstract String getInitialPoolSizePropName();
	
	protected abstract String getMaxIdleTimePropName();

	// private method
	private void setProperty(Object obj, String propName, Object propValue) {
		// Both reflection failures are wrapped in DBException with the same message. DBException
		// needs no throws clause here, so it is unchecked and propagates straight to the registry
		// that asked for the data source.
		try  {
			BeanUtils.setProperty(obj, propName, propValue);
		} catch (IllegalAccessException e) {
			throw new DBException(e,"Datasource property setting failed");
		} catch (InvocationTargetException e) { 
			throw new DBException(e,"Datasource property setting failed");
		}
	}
}
