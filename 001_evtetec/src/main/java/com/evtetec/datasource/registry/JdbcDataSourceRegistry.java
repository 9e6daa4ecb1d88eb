/*
 * Builds a new pooled JDBC data source from its connection info each time one is registered, using
 * a creator obtained from the creator factory.
 */
package com.evtetec.datasource.registry;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.creator.DataSourceCreator;
import com.evtetec.datasource.creator.DataSourceCreatorFactory;

import javax.sql.DataSource;

/**
 * Jdbc Datasource
 * 
 */
public class JdbcDataSourceRegistry extends BaseDataSourceRegistry {

	private DatabaseConnectionInfo databaseInfo;
	
	@Override
	public void setDatabaseInfo(DatabaseConnectionInfo databaseInfo) {
		this.databaseInfo = databaseInfo;
	}

	@Override
	protected DataSource createDataSourceForTenant() {
		// DataSourceCreatorFactory gives DBCP's creator for every connection type that reaches here.
		String dataSourceType = databaseInfo.getConnectionType();

		DataSourceCreator sourceCreator = DataSourceCreatorFactory.INSTANCE.createDataSoure(dataSourceType);
		// The info must be set on the creator before creation, because the creator reads every
		// property value from it.
		sourceCreator.setDatabaseConnectionInfo(databaseInfo);
		return sourceCreator.createDataSourceForTenant();
	}
}
