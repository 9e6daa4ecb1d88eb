/*
 * Registry for data sources supplied whole through the Spring configuration. It builds none
 * itself, so single registration adds nothing and the connection info is ignored.
 */
package com.evtetec.datasource.registry;

import com.evtetec.datasource.config.DatabaseConnectionInfo;

import javax.sql.DataSource;

/**
 * Get object from container.
 * 
 */
public class SpringDataSourceRegistry extends BaseDataSourceRegistry {

	@Override
	public void setDatabaseInfo(DatabaseConnectionInfo databaseInfo) {
	}

	@Override
	protected DataSource createDataSourceForTenant() {
		return null;
	}
	
}
