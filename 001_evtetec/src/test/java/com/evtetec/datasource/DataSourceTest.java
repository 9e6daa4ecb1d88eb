/*
 * Integration tests that start the Spring context from tenants.xml and check tenant routing,
 * registry registration and unregistration, JNDI tenants, and the error paths of
 * DBConfigInfoHelper and the connection providers. The context, the routing dataSource and the
 * ConnectionProviderFactory singleton are shared by all tests, so a tenant registered in one test
 * stays for later ones unless that test removes it or restores it. Each tenant built by info() is
 * an in-memory H2 database named after its identifier, so "select database()" returns the
 * identifier in upper case.
 */
package com.evtetec.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.datasource.config.impl.DatabaseConnectionInfoImpl;
import com.evtetec.datasource.registry.DataSourceRegistry;
import com.evtetec.datasource.registry.DataSourceRegistryFactory;
import com.evtetec.datasource.util.DataSourceContextHolder;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.db.sql.SQLParser;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;
import com.evtetec.exception.HorizonException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

public class DataSourceTest {

	private static ClassPathXmlApplicationContext context;
	private static DataSource dataSource;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("tenants.xml");
		// This bean routes each getConnection to the tenant that DataSourceContextHolder holds for
		// the calling thread.
		dataSource = context.getBean("dataSource", DataSource.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@After
	public void clearTenant() {
		// Without this reset, a tenant set in one test would route the next test's connections,
		// since JUnit 4 runs them on the same thread; null routes to the default.
		DataSourceContextHolder.setDataSourceName(null);
	}

	/**
	 * Closes the connection even when the query fails, so callers can pass a freshly opened
	 * connection inline.
	 */
	private static String databaseOf(Connection conn) throws SQLException {
		try {
			ResultSet rs = conn.createStatement().executeQuery("select database()");
			rs.next();
			return rs.getString(1);
		} finally {
			conn.close();
		}
	}

	/**
	 * Every tenant built here has the type Oracle. DB_CLOSE_DELAY=-1 keeps the in-memory database
	 * alive after its last connection closes, so later connections reach the same database.
	 */
	private static DatabaseConnectionInfoImpl info(String identifier, String connectionType) {
		DatabaseConnectionInfoImpl info = new DatabaseConnectionInfoImpl();
		info.setIdentifier(identifier);
		info.setDatabaseType("Oracle");
		info.setConnectionType(connectionType);
		info.setDriverClass("org.h2.Driver");
		info.setUrl("jdbc:h2:mem:" + identifier + ";DB_CLOSE_DELAY=-1");
		info.setUserName("sa");
		info.setUserPassword("");
		return info;
	}

	@Test
	public void routesEachConnectionToTheTenantTheThreadHolds() throws SQLException {
		DataSourceContextHolder.setDataSourceName("tenant2");
		assertEquals("TENANT2", databaseOf(dataSource.getConnection()));
		DataSourceContextHolder.setDataSourceName("main");
		assertEquals("MAIN", databaseOf(dataSource.getConnection()));
	}

	@Test
	public void saasProcessorRegistersTenantsOnRefresh() throws SQLException {
		// tenant2 comes only from tenants.xml, so starting the context alone must have put a DBCP
		// BasicDataSource for it in the registry.
		DataSourceRegistry registry = DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry();
		assertTrue(registry.getDataSourceOfTenant("tenant2") instanceof BasicDataSource);
		assertEquals("TENANT2", databaseOf(registry.getDataSourceOfTenant("tenant2").getConnection()));
		// the default tenant, listed after tenant2, is the default target
		assertEquals("main", DBConfigInfoHelper.getDefaultDatabaseIdentifier());
		assertEquals("MAIN", databaseOf(dataSource.getConnection()));
	}

	@Test
	public void unregisteringATenantDropsItsConnectionInfo() {
		// Registering through the factory alone is enough for the registry to know tenant3.
		ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(info("tenant3", "DBCP"));
		DataSourceRegistry registry = DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry();
		assertTrue(registry.existsDataSourceOfTenant("tenant3"));

		// Unregistering through the registry must also drop the factory's info and provider for
		// the identifier.
		registry.unregisterSingleDataSource("tenant3");
		assertFalse(registry.existsDataSourceOfTenant("tenant3"));
		assertNull(ConnectionProviderFactory.getInstance().getDatabaseConnectionInfo("tenant3"));
		assertNull(ConnectionProviderFactory.getInstance().getConnectionProvider("tenant3"));
	}

	@Test
	public void theDefaultProviderFollowsTheDefaultIdentifiersEntry() throws SQLException {
		ConnectionProviderFactory factory = ConnectionProviderFactory.getInstance();
		// Saved so that finally can restore main, which later tests rely on as the default.
		DatabaseConnectionInfo main = factory.getDatabaseConnectionInfo("main");
		try {
			// registered again with other settings, and without the default flag
			DatabaseConnectionInfoImpl moved = info("main", "DBCP");
			moved.setUrl("jdbc:h2:mem:moved;DB_CLOSE_DELAY=-1");
			// moved lacks the default flag, yet main's provider now reaches the MOVED database.
			factory.setDatabaseConnectionInfo(moved);
			assertEquals("MOVED", databaseOf(factory.getConnectionProvider("main").getConnection()));

			DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry().unregisterSingleDataSource("main");
			// With main's entry gone, the factory reports no default info, so the default goes
			// with that identifier's entry.
			assertNull(factory.getDefaultDatabaseConnectionInfo());
			assertNull(factory.getConnectionProvider("main"));
		} finally {
			factory.setDatabaseConnectionInfo(main);
		}
	}

	@Test
	public void registersAJndiTenant() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:tenant4;DB_CLOSE_DELAY=-1");
		// Installs an in-memory JNDI context for the whole JVM until deactivate runs in finally.
		SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		builder.bind("jdbc/tenant4", h2);
		try {
			DatabaseConnectionInfoImpl info = info("tenant4", "JNDI");
			info.setJndiName("jdbc/tenant4");
			// The type is given in upper case here and in lower case for tenant5;
			// isJndiConnectionType accepts both.
			ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(info);
			assertEquals("TENANT4", databaseOf(ConnectionProviderFactory.getInstance().getConnectionProvider("tenant4").getConnection()));
			DataSourceContextHolder.setDataSourceName("tenant4");
			assertEquals("TENANT4", databaseOf(dataSource.getConnection()));

			// a name that JNDI lacks registers no data source, and its provider gives no connection
			DatabaseConnectionInfoImpl missing = info("tenant5", "jndi");
			missing.setJndiName("jdbc/missing");
			ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(missing);
			assertFalse(DataSourceRegistryFactory.INSTANCE.getDataSourceRegistry().existsDataSourceOfTenant("tenant5"));
			// The provider still exists, but its getConnection returns null instead of throwing.
			assertNull(ConnectionProviderFactory.getInstance().getConnectionProvider("tenant5").getConnection());
		} finally {
			builder.deactivate();
		}
	}

	@Test
	public void connectionProviderFactoryHandsOutConnectionsAndInfos() throws Exception {
		assertEquals("MAIN", databaseOf(ConnectionProviderFactory.getInstance().getConnectionProvider("main").getConnection()));
		assertEquals("main", ConnectionProviderFactory.getInstance().getDefaultDatabaseConnectionInfo().getIdentifier());
		// The type PostgreSQL is the one tenants.xml sets for tenant2.
		assertEquals("PostgreSQL", DBConfigInfoHelper.getDatabaseType("tenant2"));
		try {
			DBConfigInfoHelper.getDatabaseType("nobody");
			fail("an identifier with no info");
		} catch (InvalidIdentifierException expected) {
		}

		DatabaseConnectionInfoImpl broken = info("tenant6", "DBCP");
		// No registered driver accepts this URL, so getConnection must raise HorizonException.
		broken.setUrl("jdbc:nodriver:tenant6");
		ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo(broken);
		try {
			ConnectionProviderFactory.getInstance().getConnectionProvider("tenant6").getConnection();
			fail("a url that no driver takes");
		} catch (HorizonException expected) {
		}
	}

	/**
	 * Page 2 of size 10 gives an offset of 10 and a limit of 10.
	 */
	@Test
	public void blankDatabaseTypeFallsBackToTheDefaultIdentifiersType() {
		// main is a MySQL database, whose paging ends with limit ... offset ...
		assertEquals("select * from t limit 10 offset 10", new SQLParser(" ", null).getPaginationSQL("select * from t", 2, 10, null));
	}
}
