/*
 * Source of JDBC connections; in DataSourceTest a JNDI-backed one returns null.
 */
package com.evtetec.db.xconnection.provider;

import java.sql.Connection;

/**
 * 数据库连接提供者
 * 
 */
public interface ConnectionProvider {
	public Connection getConnection();
}
