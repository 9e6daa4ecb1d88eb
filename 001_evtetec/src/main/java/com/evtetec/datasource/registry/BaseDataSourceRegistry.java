/*
 * Keeps one class-wide map from tenant name to data source, shared by every registry instance, and
 * picks the concrete registry for a connection type. Subclasses decide only how a single data
 * source is made. Registering, removing, closing and counting all go through the shared map under
 * a lock on the class. Registering a whole map replaces the shared map with the caller's own map
 * object.
 */
package com.evtetec.datasource.registry;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.config.impl.DatabaseConnectionInfoImpl;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Data source base class
 * 
 */
abstract class BaseDataSourceRegistry implements DataSourceRegistry {
	
	private static final String CONNECTION_TYPE_JNDI = "jndi";
	private static final String CONNECTION_TYPE_SPRING = "spring";

	/**
	 * Null until a registration method runs, and lookup, removal, release, size and presence
	 * checks use it directly, so one of those must come first.
	 */
	private static Map<String, DataSource> dataSources;

	abstract public void setDatabaseInfo(DatabaseConnectionInfo databaseInfo);
	
	public DataSource getDataSourceOfTenant(String tenant) {
		return dataSources.get(tenant);
	}

	// abstract method
	protected abstract DataSource createDataSourceForTenant();

	// The map is shared by every registry instance, so the changes lock the class, not the instance.
	public void registerDataSources(Map<String, DataSource> mapDataSources) {
		synchronized (BaseDataSourceRegistry.class) {
			dataSources = mapDataSources;
		}
	}
	
	public void registerSingleDataSource(String tenant) {
		synchronized (BaseDataSourceRegistry.class) {
			if (dataSources == null){
				dataSources = new HashMap<String, DataSource>();
			}
			DataSource dataSource = createDataSourceForTenant();
			// A null result from the subclass, as the Spring registry always gives, leaves the map
			// unchanged.
			if(dataSource != null){
				dataSources.put(tenant, dataSource);
			}
		}
	}
	
	public void unregisterSingleDataSource(String tenant) {
		synchronized (BaseDataSourceRegistry.class) {
			DataSource dataSource = dataSources.remove(tenant);
			if(dataSource != null){
				close(dataSource);
				// The provider factory's info for the tenant is dropped only when a data source
				// was actually registered under that name.
				ConnectionProviderFactory.getInstance().distoryDatabaseInfo(tenant);
			}
		}
	}

	public void releaseAllDataSources() {
		synchronized (BaseDataSourceRegistry.class) {
			for (DataSource dataSource : dataSources.values()) {
				close(dataSource);
			}
			dataSources.clear();
		}
	}

	/**
	 * Closes a pool that this library created; a data source from JNDI belongs to its container.
	 */
	private static void close(DataSource dataSource) {
		if (dataSource instanceof BasicDataSource) {
			try {
				((BasicDataSource) dataSource).close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public int size() {
		return dataSources.size();
	}

	public boolean existsDataSourceOfTenant(String tenant) {
		return dataSources.containsKey(tenant);
	}
	
	public static DataSourceRegistry getInstance(){
		DatabaseConnectionInfoImpl databaseInfo = new DatabaseConnectionInfoImpl();
		databaseInfo.setConnectionType(CONNECTION_TYPE_SPRING);
		return getInstance(databaseInfo);
	}
	
	public static DataSourceRegistry getInstance(DatabaseConnectionInfo databaseInfo) {
		BaseDataSourceRegistry registry = null;
		String connectionType = databaseInfo.getConnectionType();
		// The connection type is matched ignoring case. "spring" returns a registry without any
		// info; "jndi" gives one that looks the source up in the container; any other value, null
		// included, gives one that builds a JDBC pool.
		if(CONNECTION_TYPE_SPRING.equalsIgnoreCase(connectionType)){
			return new SpringDataSourceRegistry();
		}else if(CONNECTION_TYPE_JNDI.equalsIgnoreCase(connectionType)){
			registry = new JndiDataSourceRegistry(); 
		} else {
			registry = new JdbcDataSourceRegistry();
		}
		registry.setDatabaseInfo(databaseInfo);
		return registry;
	}
}
