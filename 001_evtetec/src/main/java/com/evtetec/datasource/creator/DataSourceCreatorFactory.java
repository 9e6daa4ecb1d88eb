package com.evtetec.datasource.creator;

/**
 * DataSourceCreator Factory
 * 
 */
public enum DataSourceCreatorFactory {
	INSTANCE;

	/**
	 * Shared across calls. A type that does not match returns the creator kept from an earlier
	 * call, or null.
	 */
	private DataSourceCreator dataSourceCreator;

	public DataSourceCreator createDataSoure(String dataSorceType) {
		if ("DBCP".endsWith(dataSorceType)) {
			dataSourceCreator = new DbcpDataSourceCreator();
		}

		return dataSourceCreator;
	}
}
