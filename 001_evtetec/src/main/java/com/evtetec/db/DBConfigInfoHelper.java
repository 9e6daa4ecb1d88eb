package com.evtetec.db;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;

/**
 * Reads the settings of a database identifier from the connection infos that
 * ConnectionProviderFactory holds.
 */
public class DBConfigInfoHelper {

	private DBConfigInfoHelper() {
	}

	/**
	 * The identifier of the info marked default, or null while no default info is registered.
	 */
	public static String getDefaultDatabaseIdentifier() {
		DatabaseConnectionInfo info = ConnectionProviderFactory.getInstance().getDefaultDatabaseConnectionInfo();
		return info == null ? null : info.getIdentifier();
	}

	public static String getDatabaseType(String identifier) throws InvalidIdentifierException {
		return getDatabaseConnectionInfo(identifier).getDatabaseType();
	}

	public static String getLobProcessorClass(String identifier) throws InvalidIdentifierException {
		return getDatabaseConnectionInfo(identifier).getLobProcessorClass();
	}

	public static int getLobBufferSize(String identifier) throws InvalidIdentifierException {
		return getDatabaseConnectionInfo(identifier).getLobBufferSize();
	}

	private static DatabaseConnectionInfo getDatabaseConnectionInfo(String identifier) throws InvalidIdentifierException {
		DatabaseConnectionInfo info = ConnectionProviderFactory.getInstance().getDatabaseConnectionInfo(identifier);
		if (info == null) {
			throw new InvalidIdentifierException("非法的数据库标识(Invalid database identifier): " + identifier);
		}
		return info;
	}
}
