package com.evtetec.datasource.creator;

/**
 * DataSourceCreator Factory
 * 
 */
public enum DataSourceCreatorFactory {
	INSTANCE;

	/**
	 * DBCP is the only creator, so every JDBC connection type gets one, and each call a new one
	 * of its own, since a creator keeps the connection info that it is given.
	 */
	public DataSourceCreator createDataSoure(String dataSourceType) {
		return new DbcpDataSourceCreator();
	}
}
