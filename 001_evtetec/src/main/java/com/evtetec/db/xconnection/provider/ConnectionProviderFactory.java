/*
 * A single shared instance turns each DatabaseConnectionInfo into a JNDI-backed or JDBC-backed
 * connection provider, stores the info and provider under the same identifier, and creates a data
 * source registry for each entry. Lookups read these maps, and the default identifier chooses the
 * cached default provider and the default info. Removal drops both map entries and the cached
 * default provider but leaves the default identifier set.
 */
package com.evtetec.db.xconnection.provider;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.registry.DataSourceRegistryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectionProviderFactory {
	private final static ConnectionProviderFactory instance = new ConnectionProviderFactory();
	/**
	 * These maps are static, so every caller sees the same registrations. They are filled together
	 * on registration and emptied together on removal.
	 */
	private final static Map<String, ConnectionProvider> mapConnectionProvider = new HashMap<String, ConnectionProvider>();
	private final static Map<String, DatabaseConnectionInfo> mapDatabaseConnectionInfo = new HashMap<String, DatabaseConnectionInfo>();
	private String defaultConnectionIdentifier;
	private ConnectionProvider defaultConnectionProvider;

	public static ConnectionProviderFactory getInstance() {
		return instance;
	}

	/**
	 * A null array is ignored, but a null element fails on getIdentifier. A repeated identifier
	 * replaces the earlier provider and info, the cached default provider too. If several entries
	 * are default, the last one wins.
	 */
	public void setDatabaseConnectionInfo(DatabaseConnectionInfo... connectionInfos) {
		if (connectionInfos == null)
			return;

		for (DatabaseConnectionInfo connectionInfo : connectionInfos) {
			String identifier = connectionInfo.getIdentifier();
			ConnectionProvider provider = createProvider(connectionInfo);
			if (connectionInfo.isDefault()) {
				this.defaultConnectionIdentifier = identifier;
			}
			// The cached default provider follows the default identifier's latest registration.
			if (identifier.equals(defaultConnectionIdentifier)) {
				this.defaultConnectionProvider = provider;
			}
			mapConnectionProvider.put(connectionInfo.getIdentifier(), provider);
			mapDatabaseConnectionInfo.put(identifier, connectionInfo);
			DataSourceRegistryFactory.INSTANCE.createDataSourceRegistry(connectionInfo);
		}
	}

	/**
	 * A JNDI entry reuses its identifier as the data source name. The JNDI provider therefore
	 * finds the tenant data source registered under that same identifier.
	 */
	private ConnectionProvider createProvider(DatabaseConnectionInfo dbConnInfo) {
		ConnectionProvider provider;
		if (dbConnInfo.isJndiConnectionType()) {
			ConnectionProviderJNDI jndiProvider = new ConnectionProviderJNDI();
			jndiProvider.setDataSourceName(dbConnInfo.getIdentifier());
			provider = jndiProvider;
		} else {
			ConnectionProviderJDBC jdbcProvider = new ConnectionProviderJDBC();
			jdbcProvider.setDriverClass(dbConnInfo.getDriverClass());
			jdbcProvider.setUrl(dbConnInfo.getUrl());
			jdbcProvider.setUserName(dbConnInfo.getUserName());
			jdbcProvider.setUserPassword(dbConnInfo.getUserPassword());
			provider = jdbcProvider;
		}
		return provider;
	}

	public ConnectionProvider getConnectionProvider(String identifier) {
		// The cached default is registered alongside its map entry, so it normally matches the map
		// lookup. An unregistered or null identifier returns null from the map.
		if (defaultConnectionIdentifier != null && defaultConnectionIdentifier.equals(identifier) && defaultConnectionProvider != null)
			return defaultConnectionProvider;
		return mapConnectionProvider.get(identifier);
	}

	public DatabaseConnectionInfo getDatabaseConnectionInfo(String identifier) {
		return mapDatabaseConnectionInfo.get(identifier);
	}

	public DatabaseConnectionInfo getDefaultDatabaseConnectionInfo() {
		return mapDatabaseConnectionInfo.get(defaultConnectionIdentifier);
	}

	/**
	 * The order follows HashMap iteration, not registration order.
	 */
	public List<DatabaseConnectionInfo> getAllDatabaseConnectionInfo() {
		List<DatabaseConnectionInfo> list = new ArrayList<DatabaseConnectionInfo>();
		Iterator<String> it = mapDatabaseConnectionInfo.keySet().iterator();
		while (it.hasNext()) {
			list.add(mapDatabaseConnectionInfo.get(it.next()));
		}
		return list;
	}

	public void distoryDatabaseInfo(String identifier) {
		mapDatabaseConnectionInfo.remove(identifier);
		mapConnectionProvider.remove(identifier);
		// The default identifier survives removal, so getDefaultDatabaseConnectionInfo then
		// returns null. Re-registering that identifier restores the cached default even when the
		// new info is not marked default.
		if (identifier != null && identifier.equals(defaultConnectionIdentifier)) {
			this.defaultConnectionProvider = null;
		}
	}
}
