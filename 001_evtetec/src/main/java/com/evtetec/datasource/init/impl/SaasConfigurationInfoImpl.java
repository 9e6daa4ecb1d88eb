/*
 * Keeps one list of connection infos as a bean property; the getter returns the list the setter
 * stored, or null until the setter runs.
 */
package com.evtetec.datasource.init.impl;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.init.SaasConfigurationInfo;

import java.util.List;

/**
 * Holds the tenants' connection infos that Spring XML gives.
 * 
 */
public class SaasConfigurationInfoImpl implements SaasConfigurationInfo {

	/**
	 * Kept in the order given; duplicates or nulls are not checked here.
	 */
	private List<DatabaseConnectionInfo> databaseConnectionInfo;

	public List<DatabaseConnectionInfo> getDatabaseConnectionInfo() {
		return databaseConnectionInfo;
	}

	public void setDatabaseConnectionInfo(List<DatabaseConnectionInfo> databaseConnectionInfo) {
		this.databaseConnectionInfo = databaseConnectionInfo;
	}
}
