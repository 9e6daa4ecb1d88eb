package com.evtetec.datasource.creator;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * DBCP DataSource creator
 * 
 */
public class DbcpDataSourceCreator extends AbstractDataSourceCreator {

	@Override
	protected DataSource createDataSource() {
		return new BasicDataSource();
	}

	@Override
	protected String getDriverClassPropName() {
		return "driverClassName";
	}

	@Override
	protected String getUrlPropName() {
		return "url";
	}

	@Override
	protected String getUsernamePropName() {
		return "username";
	}

	@Override
	protected String getPasswordPropName() {
		return "password";
	}

	@Override
	protected String getMaxPoolSize() {
		return "maxActive";
	}

	@Override
	protected String getMinPoolSize() {
		return "minIdle";
	}

	@Override
	protected String getInitialPoolSize() {
		return "initialSize";
	}

	@Override
	protected String getMaxIdelTime() {
		return "minEvictableIdleTimeMillis";
	}
}
