/*
 * Supplies the list of connection infos that the start-up processor hands to the connection
 * provider factory.
 */
package com.evtetec.datasource.init;

import com.evtetec.datasource.config.DatabaseConnectionInfo;

import java.util.List;

/**
 * SaasDataSource Creator interface.
 * 
 */
public interface SaasConfigurationInfo {

	public List<DatabaseConnectionInfo> getDatabaseConnectionInfo();
	 
}
