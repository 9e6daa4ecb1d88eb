/*
 * Contract for turning one connection info into a new data source: set the info first, then
 * create.
 */
package com.evtetec.datasource.creator;

import com.evtetec.datasource.config.DatabaseConnectionInfo;

import javax.sql.DataSource;

/**
 * DataSource creator interface
 * 
 */
public interface DataSourceCreator {
	public void setDatabaseConnectionInfo(DatabaseConnectionInfo connectionInfo);

	public DataSource createDataSourceForTenant();
}
