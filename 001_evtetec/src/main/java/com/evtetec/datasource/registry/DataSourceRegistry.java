/*
 * Operations on the tenant-to-data-source registry: look up, add or remove one tenant, replace
 * all, close all, count, and test presence.
 */
package com.evtetec.datasource.registry;

import java.util.Map;

import javax.sql.DataSource;

/**
 * DataSource register interface
 * 
 */
public interface DataSourceRegistry {
	public DataSource getDataSourceOfTenant(String tenant);

	public void registerSingleDataSource(String tenant);
	
	public void unregisterSingleDataSource(String tenant);
	
	public void registerDataSources(Map<String, DataSource> mapDataSources);

	public void releaseAllDataSources();

	public int size();

	public boolean existsDataSourceOfTenant(String tenant);
}
