/*
 * Routes each connection request to a target data source chosen by a per-thread name. When its
 * target map is set, it resolves the targets, registers itself with the registry factory, hands
 * that same map to the shared registry, and passes its connection info on to the connection
 * provider factory.
 */
package com.evtetec.datasource;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.registry.DataSourceRegistry;
import com.evtetec.datasource.registry.DataSourceRegistryFactory;
import com.evtetec.datasource.util.DataSourceContextHolder;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;

import java.util.Map;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.jdbc.datasource.lookup.DataSourceLookup;

public class DynamicDataSource extends AbstractRoutingDataSource {

	private DatabaseConnectionInfo databaseConnectionInfo;
	
	private DatabaseConnectionInfo[] databaseConnectionInfos;
	
	@Override
	public Object determineCurrentLookupKey() {
		return DataSourceContextHolder.getDataSourceName();
	}
	
	@Override
	public void setDataSourceLookup(DataSourceLookup dataSourceLookup) {
		super.setDataSourceLookup(dataSourceLookup);
	}
	
	@Override
	public void setDefaultTargetDataSource(Object defaultTargetDataSource) {
		super.setDefaultTargetDataSource(defaultTargetDataSource);
	}
	
	@Override
	public void setTargetDataSources(Map targetDataSources) {
		super.setTargetDataSources(targetDataSources);
		// Resolving right after setting builds Spring's own resolved copy of the targets before
		// the registry begins sharing the map.
		super.afterPropertiesSet();
		
		registryDataSource(targetDataSources);
	}
	
	public void restDataSource(){
		// Re-resolves the current target map and default target, so entries added to the shared
		// map afterwards become routable; without this call they are never chosen.
		super.afterPropertiesSet();
	}

	public void setDatabaseConnectionInfo(DatabaseConnectionInfo connectionInfo) {
		this.databaseConnectionInfo = connectionInfo;
	}
	
	public void setDatabaseConnectionInfos(DatabaseConnectionInfo[] databaseConnectionInfos) {
		this.databaseConnectionInfos = databaseConnectionInfos;
	}
	

	private void registryDataSource(Map targetDataSources) {
		
		DataSourceRegistryFactory.INSTANCE.setDynamicDataSource(this);
		DataSourceRegistry registry = DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry();
		
		registry.registerDataSources(targetDataSources);
		// The array of infos takes precedence, and the single info is passed only when no array
		// was set.
		if(databaseConnectionInfos!=null){
			ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(databaseConnectionInfos);
		}else{
			ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(databaseConnectionInfo);
		}
	}
}
