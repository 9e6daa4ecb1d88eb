/*
 * Single shared entry point that holds the routing data source and adds one tenant's data source
 * at run time. setDynamicDataSource must run first, as it does when the routing data source
 * receives its targets.
 */
package com.evtetec.datasource.registry;

import com.evtetec.datasource.DynamicDataSource;
import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.db.DBConfigInfoHelper;

/**
 * DataSource register factory
 * 
 */
public enum DataSourceRegistryFactory {

	INSTANCE;

	private DynamicDataSource dynamicDataSource;

	public DataSourceRegistry getDataSourceRegistry() {
		return BaseDataSourceRegistry.getInstance();
	}
	
	public void createDataSourceRegistry(DatabaseConnectionInfo databaseInfo) {
		String identifier = databaseInfo.getIdentifier();
		DataSourceRegistry dataSourceRegistry =  BaseDataSourceRegistry.getInstance(databaseInfo);
		String dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
		dataSourceRegistry.registerSingleDataSource(identifier);
		// Only the tenant matching the default identifier becomes the fallback target. The routing
		// source is re-resolved in every case so that the new map entry can be routed to.
		if(identifier.equals(dbIdentifier)){
			dynamicDataSource.setDefaultTargetDataSource(dataSourceRegistry.getDataSourceOfTenant(dbIdentifier));
		}
		dynamicDataSource.restDataSource();
	}

	public void setDynamicDataSource(DynamicDataSource dynamicDataSource) {
		this.dynamicDataSource = dynamicDataSource;
	}
}
