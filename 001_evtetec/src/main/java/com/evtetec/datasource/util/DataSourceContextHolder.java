package com.evtetec.datasource.util;

/**
 * The data source key (tenant identifier) of the current thread. Null routes to the default
 * target.
 */
public class DataSourceContextHolder {

	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	private DataSourceContextHolder() {
	}

	public static void setDataSourceName(String dataSourceName) {
		contextHolder.set(dataSourceName);
	}

	public static String getDataSourceName() {
		return contextHolder.get();
	}
}
