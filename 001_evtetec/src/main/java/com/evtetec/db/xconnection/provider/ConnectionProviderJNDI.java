/*
 * Hands out connections from a tenant data source that is looked up by name in the shared registry
 * on every call.
 */
package com.evtetec.db.xconnection.provider;

import com.evtetec.datasource.registry.DataSourceRegistry;
import com.evtetec.datasource.registry.DataSourceRegistryFactory;
import com.evtetec.exception.HorizonException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

class ConnectionProviderJNDI implements ConnectionProvider {
	private String dataSourceName;// JNDI参数名称

	/**
	 * Returns null when the registry has no data source for the name. An SQLException is printed
	 * and rethrown as a HorizonException naming the source.
	 */
	public Connection getConnection() {
		DataSource dataSource = this.generateDataSource();

		if (dataSource == null)
			return null;

		try {
			return dataSource.getConnection();
		} catch (SQLException sqlEx) {
			sqlEx.printStackTrace();

			throw new HorizonException("未获得数据库连接。(Can't get the database connection) dataSourceName: " + dataSourceName);

		}

	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName.trim();
	}

	private DataSource generateDataSource() {
		DataSourceRegistry registry = DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry();
		return registry.getDataSourceOfTenant(dataSourceName);
	}
}
