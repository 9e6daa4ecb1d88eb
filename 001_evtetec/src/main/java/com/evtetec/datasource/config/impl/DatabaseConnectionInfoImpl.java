/*
 * Holds one database's connection settings as plain bean properties that Spring XML or code fills
 * through the setters, and that ConnectionProviderFactory takes in through
 * setDatabaseConnectionInfo, as the tests do. The only logic is isJndiConnectionType, which
 * decides from connectionType whether the settings name a JNDI resource or a driver connection.
 */
package com.evtetec.datasource.config.impl;

import com.evtetec.datasource.config.DatabaseConnectionInfo;

/**
 * Connection settings as a bean, so that Spring XML can fill them. The pool sizes start at the
 * defaults of commons-dbcp's BasicDataSource; the idle time is in milliseconds.
 */
public class DatabaseConnectionInfoImpl implements DatabaseConnectionInfo {

	/**
	 * Matched without case, so "JNDI", "jndi" and "Jndi" all count as JNDI; the tests also
	 * register "DBCP", which does not.
	 */
	private static final String CONNECTION_TYPE_JNDI = "jndi";

	/**
	 * Key by which ConnectionProviderFactory and DBConfigInfoHelper look this info up; the tests
	 * use it as the tenant name.
	 */
	private String identifier;
	private String databaseType;
	private String connectionType;
	private String lobProcessorClass;
	private int lobBufferSize;
	private String jndiName;
	private String driverClass;
	private String url;
	private String userName;
	private String userPassword;
	/**
	 * Because the accessors are isDefault and setDefault, the bean property is named "default",
	 * not "isDefault".
	 */
	private boolean isDefault;
	/**
	 * 8 open connections at most, 0 kept idle and 0 created at start.
	 */
	private int maxPoolSize = 8;
	private int minPoolSize = 0;
	private int initialPoolSize = 0;
	/**
	 * 1800000 ms is 30 minutes.
	 */
	private int maxIdelTime = 1800000;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getLobProcessorClass() {
		return lobProcessorClass;
	}

	public void setLobProcessorClass(String lobProcessorClass) {
		this.lobProcessorClass = lobProcessorClass;
	}

	public int getLobBufferSize() {
		return lobBufferSize;
	}

	public void setLobBufferSize(int lobBufferSize) {
		this.lobBufferSize = lobBufferSize;
	}

	public String getJndiName() {
		return jndiName;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	public int getInitialPoolSize() {
		return initialPoolSize;
	}

	public void setInitialPoolSize(int initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
	}

	public int getMaxIdelTime() {
		return maxIdelTime;
	}

	public void setMaxIdelTime(int maxIdelTime) {
		this.maxIdelTime = maxIdelTime;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * A null connectionType gives false, because equalsIgnoreCase is called on the constant and
	 * not on the field.
	 */
	public boolean isJndiConnectionType() {
		return CONNECTION_TYPE_JNDI.equalsIgnoreCase(connectionType);
	}
}
