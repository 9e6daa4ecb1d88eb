/*
 * Gives AbstractSQLDiaect's sibling framework, AbstractDataSourceCreator, a new commons-dbcp
 * BasicDataSource and the BasicDataSource property name that each generic setting maps to.
 */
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
	protected String getMaxPoolSizePropName() {
		// The pool maximum maps to maxActive, the number of connections DBCP allows open at once.
		return "maxActive";
	}

	@Override
	protected String getMinPoolSizePropName() {
		return "minIdle";
	}

	@Override
	protected String getInitialPoolSizePropName() {
		return "initialSize";
	}

	@Override
	protected String getMaxIdleTimePropName() {
		// The idle time maps to minEvictableIdleTimeMillis, the idle age after which the evictor
		// may close a connection.
		return "minEvictableIdleTimeMillis";
	}
}
