/*
 * Integration tests of the static Access calls against the database that
 * applicationContext-evtetec.xml sets up. One Spring context serves the whole class. Before each
 * test the doc table is rebuilt with three rows (ids 1 to 3, pages 10, 20, 30), and the thread's
 * operator log is cleared, so no test sees another's writes. Each test calls Access and checks the
 * outcome by querying back through Access itself.
 */
package com.evtetec.db.hibernate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtetec.context.ContextFactoryProxy;
import com.evtetec.exception.HorizonException;
import com.evtetec.module.OperatorLogContext;
import com.evtetec.module.Pages;
import com.evtetec.module.TableColumn;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class AccessTest {

	/**
	 * Static so the class-level hooks can start it once and close it once.
	 */
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		// Access is called statically and gets nothing from the tests, so this context must be
		// running before any test.
		context = new ClassPathXmlApplicationContext("applicationContext-evtetec.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Before
	public void createTable() {
		Access.executeUpdate("drop table if exists doc", null);
		Access.executeUpdate("create table doc (id varchar(32) primary key, title varchar(50), pages integer, content clob, data blob)", null);
		Access.executeUpdate("insert into doc (id, title, pages) values ('1', 'one', 10), ('2', 'two', 20), ('3', 'three', 30)", null);
		// Without this the setup statements could come first in the log, and the check of log
		// entry 0 below would not find the update.
		ContextFactoryProxy.getAbstractContext().setOperatorLogContext(null);
	}

	/**
	 * Builds a one-entry LinkedHashMap of SQL or table name to parameters or objects, the shape
	 * that the map-taking Access calls and the log use.
	 */
	private static LinkedHashMap map(Object sql, Object parameters) {
		LinkedHashMap map = new LinkedHashMap();
		map.put(sql, parameters);
		return map;
	}

	/**
	 * The where text is appended after a space, so pass "" for all rows or a string that starts
	 * with "where".
	 */
	private static int count(String where) {
		return Access.getRsCount("select id from doc " + where, null);
	}

	@Test
	public void executeUpdateRunsAndLogsItsSql() {
		// Parameters bind to the question marks in order: title becomes 'uno' for id '1'.
		assertTrue(Access.executeUpdate("update doc set title=? where id=?", Arrays.asList("uno", "1")));
		assertEquals("uno", Access.getSingleList("select title from doc where id='1'", null).get(0));
		OperatorLogContext log = ContextFactoryProxy.getAbstractContext().getOperatorLogContext();
		assertEquals(map("update doc set title=? where id=?", Arrays.asList("uno", "1")), log.getOperateSqlAndParameters().get(0));

		// a map runs in one transaction: the failing second statement leaves the first undone
		LinkedHashMap sqls = map("delete from doc where id=?", Arrays.asList("2"));
		sqls.put("insert into nowhere values (?)", Arrays.asList("x"));
		try {
			Access.executeUpdate(sqls);
			fail("the second statement fails");
		} catch (HorizonException expected) {
		}
		assertEquals(1, count("where id='2'"));
	}

	@Test
	public void executeMultiUpdateRunsEachRowOfParameters() {
		// Each inner list is one row of parameters for the same insert; two new rows plus the
		// three from setup give 5.
		List rows = Arrays.asList(Arrays.asList("4", "four", 40), Arrays.asList("5", "five", 50));
		assertTrue(Access.executeMultiUpdate(map("insert into doc (id, title, pages) values (?, ?, ?)", rows)));
		assertEquals(5, count(""));
	}

	@Test
	public void saveObjectDataInsertsWithoutIdAndUpdatesById() {
		// A null id makes saveObjectData insert the object and set a new id on it; the second Doc
		// has id 2, so that row is updated.
		Doc fresh = new Doc(null, "new", 7);
		assertTrue(Access.saveObjectData(map("doc", Arrays.asList(fresh, new Doc("2", "two!", 22)))));
		// The new id has 32 characters, which fits the varchar(32) id column.
		assertEquals(32, fresh.getId().length());
		Doc saved = (Doc) Access.getSingleObject("select * from doc where id=?", Arrays.asList(fresh.getId()), Doc.class);
		assertEquals("new", saved.getTitle());
		assertEquals(Integer.valueOf(7), saved.getPages());
		assertEquals(Arrays.asList("two!", 22), Access.getSingleList("select title, pages from doc where id='2'", null));
		// Three setup rows plus one insert; the update adds none.
		assertEquals(4, count(""));
	}

	@Test
	public void queriesAsListsMapsAndObjectsWithPaging() {
		String sql = "select id, title from doc where pages > ? order by id";
		assertEquals(Arrays.asList(Arrays.asList("2", "two"), Arrays.asList("3", "three")), Access.getMultiList(sql, Arrays.asList(10)));
		// Page 2 of size 1 over rows 2 and 3 holds only row 3.
		assertEquals(Arrays.asList(Arrays.asList("3", "three")), Access.getPagingList(sql, Arrays.asList(10), 2, 1));

		// The first matching row, id 2, comes back as a map read with the key "title".
		Map row = Access.getSingleMap(sql, Arrays.asList(10));
		assertEquals("two", row.get("title"));
		assertEquals(3, Access.getMultiMap(sql, Arrays.asList(0)).size());
		Pages pages = new Pages();
		pages.setPage(2);
		pages.setPageSize(2);
		// Page 2 of size 2 over rows one, two, three holds only row three.
		assertEquals("three", ((Map) Access.getPagingMap(sql, Arrays.asList(0), pages).get(0)).get("title"));

		List docs = Access.getMultiObject(sql, Arrays.asList(0), Doc.class);
		assertEquals("one", ((Doc) docs.get(0)).getTitle());
		assertEquals("two", ((Doc) Access.getPagingObject(sql, Arrays.asList(0), 2, 1, Doc.class).get(0)).getTitle());
		// No row has pages above 99, so the result is null rather than an exception.
		assertNull(Access.getSingleObject(sql, Arrays.asList(99), Doc.class));
	}

	@Test
	public void objectsTakeNullDecimalAndOtherTypedColumns() {
		Access.executeUpdate("update doc set pages = null where id='1'", null);
		// Dividing by 4.0 gives decimals: row 3 gives 7.5 into both the Integer pages and the
		// BigDecimal ratio, and row 1 gives null.
		List docs = Access.getMultiObject("select id, pages / 4.0 as pages, pages / 4.0 as ratio from doc order by id", null, Doc.class);
		assertNull(((Doc) docs.get(0)).getPages());
		// 7.5 read into an Integer property comes out as 7.
		assertEquals(Integer.valueOf(7), ((Doc) docs.get(2)).getPages());
		assertEquals(0, new BigDecimal("7.5").compareTo(((Doc) docs.get(2)).getRatio()));
	}

	@Test
	public void saveObjectDataOutsideATransactionWritesNothingWhenItFails() {
		// Called directly, not through Access, with only a session factory set.
		Object2Database object2Database = new Object2Database();
		object2Database.setSessionFactory(context.getBean("sessionFactory", SessionFactory.class));
		LinkedHashMap tables = map("doc", new Doc(null, "lost", 1));
		tables.put("nowhere", new Doc(null, "x", 2));
		try {
			object2Database.saveObjectData("main", tables);
			fail("there is no table nowhere");
		} catch (HorizonException expected) {
		}
		// Still the three setup rows: the "lost" document was not kept after the second table
		// failed.
		assertEquals(3, count(""));
	}

	@Test
	public void getRsCountCountsRows() {
		// Counts matching rows: pages 20 and 30 give 2, and the order by clause is accepted.
		assertEquals(2, Access.getRsCount("select * from doc where pages >= ? order by id", Arrays.asList(20)));
		// A count(*) query yields one row, yet the result is 3, so such a query gives the count it
		// selects.
		assertEquals(3, Access.getRsCount("select count(*) from doc", null));
	}

	@Test
	public void savesAndReadsAClob() {
		// The list holds the row id, then the text; the mix of CJK and ASCII characters checks
		// that the text comes back unchanged.
		assertTrue(Access.saveClob("doc", "content", Arrays.asList("1", "大字段 text")));
		assertEquals("大字段 text", Access.getClobContent("doc", "content", "id='1'"));
	}

	@Test
	public void updatesAndReadsABlob() {
		// The -1 checks that a byte with the high bit set comes back intact.
		byte[] bytes = { 1, 2, 3, -1 };
		// The last argument is the row id; reading back takes a full "where" clause, unlike the
		// bare condition of getClobContent.
		assertTrue(Access.updateBlob("doc", "data", new ByteArrayInputStream(bytes), "3"));
		assertArrayEquals(bytes, Access.getBlobContentBytes("doc", "data", "where id='3'"));
		// no row with that id
		assertTrue(!Access.updateBlob("doc", "data", new ByteArrayInputStream(bytes), "9"));
	}

	@Test
	public void getTableColumnMsgDescribesEachColumn() {
		// The keys are lower-case column names in the order of the create statement.
		Map columns = Access.getTableColumnMsg("doc");
		assertEquals(Arrays.asList("id", "title", "pages", "content", "data"), Arrays.asList(columns.keySet().toArray()));
		TableColumn title = (TableColumn) columns.get("title");
		assertEquals("java.lang.String", title.getColumnClassName());
		assertEquals(50, title.getColumnSize());
	}

	@Test
	public void getTableNamesListsTheTables() {
		// Table names come back in upper case, unlike the lower-case column keys.
		assertTrue(Access.getTableNames().contains("DOC"));
	}

	@Test
	public void rejectsBadArguments() {
		// Each case must throw HorizonException instead of running the statement.
		try {
			Access.executeUpdate("update doc set title=? where id=?", Arrays.asList("x"));
			fail("two question marks, one parameter");
		} catch (HorizonException expected) {
		}
		try {
			Access.getMultiList("select * from doc where id=?", null);
			fail("a question mark, no parameter");
		} catch (HorizonException expected) {
		}
		try {
			// An empty map counts as bad input, not as nothing to save.
			Access.saveObjectData(new LinkedHashMap());
			fail("an empty map");
		} catch (HorizonException expected) {
		}
		try {
			Access.updateBlob(" ", "data", new ByteArrayInputStream(new byte[1]), "1");
			fail("a blank table name");
		} catch (HorizonException expected) {
		}
		// Unlike updateBlob, getBlobContent answers a blank table name with an empty string, not
		// an exception.
		assertEquals("", Access.getBlobContent(" ", "data", "id='1'"));
	}
}
