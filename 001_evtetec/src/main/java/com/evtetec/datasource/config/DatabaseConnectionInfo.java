/*
 * Read-only description of one database connection: its identifier, connection type, JNDI name or
 * JDBC driver settings, credentials and pool sizes, read by the registries and creators to build
 * or look up a data source.
 */
package com.evtetec.datasource.config;

public interface DatabaseConnectionInfo {
	public String getIdentifier();
	public String getDatabaseType();
	public String getConnectionType();
	public String getLobProcessorClass();
	public int getLobBufferSize();
	public String getJndiName();
	public String getDriverClass();
	public String getUrl();
	public String getUserName();
	public String getUserPassword();
	public boolean isDefault();
	public boolean isJndiConnectionType();
	public int getMaxPoolSize(); 
	public int getMinPoolSize();
	public int getInitialPoolSize();
	public int getMaxIdelTime();
}
