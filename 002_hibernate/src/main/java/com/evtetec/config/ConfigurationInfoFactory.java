package com.evtetec.config;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;

import java.util.List;

/**
 * The configuration is the set of connection infos that the Spring context handed to
 * ConnectionProviderFactory.
 */
public class ConfigurationInfoFactory {

	private ConfigurationInfoFactory() {
	}

	public static List<DatabaseConnectionInfo> getConfigurationInfo() {
		return ConnectionProviderFactory.getInstance().getAllDatabaseConnectionInfo();
	}
}
