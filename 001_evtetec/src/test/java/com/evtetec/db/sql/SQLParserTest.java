/*
 * Tests SQLParser's choice of dialect from database type and SQL Server version, its marker
 * translation and its paging. The SQL text is checked directly, and where H2 can run it, it is
 * also executed in H2's compatibility mode for that database. One in-memory table t holds ids 1 to
 * 5 with names a to e. page() always asks for page 2 of size 2, which is ids 3 and 4 when sorted
 * by id.
 */
package com.evtetec.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evtetec.exception.HorizonException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SQLParserTest
{
    private static Connection conn;

    @BeforeClass
    public static void createTable() throws SQLException
    {
        // The single connection is shared by all tests and closed in closeConnection;
        // DB_CLOSE_DELAY=-1 keeps the database while it is open.
        conn = DriverManager.getConnection("jdbc:h2:mem:dialects;DB_CLOSE_DELAY=-1", "sa", "");
        Statement stmt = conn.createStatement();
        stmt.execute("create table t (id int primary key, name varchar(20))");
        stmt.execute("insert into t values (5,'e'),(4,'d'),(3,'c'),(2,'b'),(1,'a')");
    }

    @AfterClass
    public static void closeConnection() throws SQLException
    {
        conn.close();
    }

    /** Runs the SQL in the given H2 compatibility mode and gives the column ID of each row. */
    private static List query(String mode, String sql) throws SQLException
    {
        Statement stmt = conn.createStatement();
        // The mode stays set on the shared connection until the next query or tableNames call sets
        // another.
        stmt.execute("set mode " + mode);
        ResultSet rs = stmt.executeQuery(sql);
        List values = new ArrayList();
        while (rs.next())
        {
            // Reads ID by label, so paging wrappers that add columns such as rownum_ still return
            // the ids.
            values.add(rs.getObject("ID"));
        }
        return values;
    }

    private static String page(String dbType, String version, String sql)
    {
        return new SQLParser(dbType, version).getPaginationSQL(sql, 2, 2, null);
    }

    @Test
    public void picksTheDialectByTypeAndSqlServerVersion()
    {
        String sql = "select id, name from t";
        // The version string selects the SQL Server 2000 form, which pages with TOP.
        assertEquals("select top 2 * from (select id, name from t) a",
                new SQLParser("Sql Server", "SQL Server 2000").getPaginationSQL(sql, 1, 2, null));
        // a derived table may hold no ORDER BY without TOP, so it moves outside
        assertEquals("select top 2 * from (select a.id, a.name from t a) a order by id desc",
                new SQLParser("Sql Server", "SQL Server 2000").getPaginationSQL("select a.id, a.name from t a order by a.id desc", 1, 2, null));
        // Type names that differ in case and spacing select the same dialect, and a null version
        // pages like 2008.
        assertEquals(page("SQLSERVER", "2008", sql), page("sqlserver", null, sql));
        // GBase inherits MySQL's LIMIT ... OFFSET paging.
        assertEquals("select id, name from t limit 2 offset 2", page("gbase", null, sql));
        try
        {
            // An unknown type fails in the constructor, not at first use.
            new SQLParser("Informix", null);
            fail("an unknown type");
        }
        catch (HorizonException expected)
        {
        }
    }

    @Test
    public void translatesMarkers()
    {
        String sql = "select HZSQL_CONCAT(name, ', ', id), HZSQL_SUBSTR(name,1,2), HZSQL_LENGTH(name),"
                + " HZSQL_INSTR('b', name, 1), HZSQL_ADDMONTH(3, d), HZSQL_GETDATE(d), HZSQL_GETDATETIME(d),"
                + " HZSQL_GETSYSDATE() from t";
        assertEquals("select name + ', ' + id, substring(name,1,2), len(name), charindex('b',name,1), dateadd(mm,3,d),"
                + " convert(char(10),d,20), convert(char(10),d,20), getdate() from t", new SQLParser("SQLServer", "2005").parse(sql));
        // ADDMONTH puts the count after the date, so HZSQL_ADDMONTH(3, d) becomes
        // date_add(d,interval 3 month), and GETDATETIME uses the same format as GETDATE.
        assertEquals("select concat(name,', ',id), substring(name,1,2), char_length(name), locate('b',name,1),"
                + " date_add(d,interval 3 month), date_format(d,'%Y-%m-%d'), date_format(d,'%Y-%m-%d'), now() from t",
                new SQLParser("MySQL", null).parse(sql));
        // With literal arguments the SQL Server form is stuff at the match: 'world' starts at
        // character 7 and is 5 characters long.
        assertEquals("select stuff('hello world',7,5,'x') from t where convert(char(7),d,20) = '2020-05'",
                new SQLParser("SQLServer", null).parse("select HZSQL_REPLACE('hello world','world','x') from t where HZSQL_GETYM(d) = '2020-05'"));
    }

    @Test
    public void translatedMarkersRunOnH2() throws SQLException
    {
        // The nested calls check that an inner marker survives the outer rewrite and is then
        // translated. Only id 3, name 'c', meets every condition, for example 'c-3' and 2020-05-01
        // plus 12 months giving 2021-05-01.
        String sql = "select id from t where HZSQL_CONCAT(name, '-', id) = 'c-3' and HZSQL_LENGTH(HZSQL_SUBSTR(name, 1, 1)) = 1"
                + " and HZSQL_INSTR('c', HZSQL_REPLACE(name, 'x', 'y'), 1) = 1"
                + " and HZSQL_ADDMONTH(12, date '2020-05-01') = date '2021-05-01' and HZSQL_GETYEAR(date '2020-05-01') = '2020'"
                + " and HZSQL_GETSYSDATE() is not null";
        assertEquals(Arrays.asList(3), query("Oracle", new SQLParser("Oracle", null).parse(sql)));
        // KingBase runs in PostgreSQL mode because KingBaseDiaect inherits PostgreSQL's templates.
        assertEquals(Arrays.asList(3), query("PostgreSQL", new SQLParser("KingBase", null).parse(sql)));
    }

    @Test
    public void eachDialectPagesOnH2() throws SQLException
    {
        String sql = "select id, name from t order by id";
        List page2 = Arrays.asList(3, 4);
        // Each expected list is page 2 of size 2. For the filter id = 1 or id > 2 below, the
        // matching ids are 1, 3, 4 and 5, so page 2 is 4 and 5.
        assertEquals(page2, query("MSSQLServer", page("SQLServer", "2005", sql)));
        assertEquals(page2, query("MSSQLServer", page("SQLServer", "SQL Server 2000", "select id, name from t where id > 0")));
        assertEquals(page2, query("MSSQLServer", page("SQLServer", "SQL Server 2000", sql)));
        // the user's where stays one condition beside the paging one
        assertEquals(Arrays.asList(4, 5), query("MSSQLServer", page("SQLServer", "SQL Server 2000", "select id, name from t where id = 1 or id > 2 order by id")));
        // without ORDER BY, rows are numbered by the select columns: aliases, and whole functions
        assertEquals(page2, query("MSSQLServer", page("SQLServer", "2005", "select t.id, substring(t.name, 1, 1) s from t")));
        // Grouping by name leaves one row per id, so page 2 is again ids 3 and 4.
        assertEquals(page2, query("MSSQLServer", page("SQLServer", "2005", "select max(id) as id from t group by name")));
        assertEquals(page2, query("Oracle", page("Oracle", null, sql)));
        // DM pages like Oracle, since DMDiaect inherits OracleDiaect.
        assertEquals(page2, query("Oracle", page("DM", null, sql)));
        assertEquals(page2, query("MySQL", page("MySQL", null, sql)));
        assertEquals(page2, query("PostgreSQL", page("PostgreSQL", null, sql)));
        // DB2 is checked by text only: records after 2 up to 4.
        assertEquals("select * from (select row_.*, row_number() over(order by order of row_) rownumber_ from ("
                + sql + ") row_) a where a.rownumber_ > 2 and a.rownumber_ <= 4", page("DB2", null, sql));
    }

    @Test
    public void pagingLeavesBadArgumentsUnpaged()
    {
        // A null SQL gives null; a page number or size below 1 returns the SQL unpaged.
        SQLParser parser = new SQLParser("PostgreSQL", null);
        assertNull(parser.getPaginationSQL(null, 1, 10, null));
        assertEquals("select 1", parser.getPaginationSQL("select 1", 0, 10, null));
        assertEquals("select 1", parser.getPaginationSQL("select 1", 1, 0, null));
    }

    @Test
    public void tableNameSql() throws SQLException
    {
        Statement stmt = conn.createStatement();
        // In MySQL mode H2 accepts SHOW TABLES and reports the unquoted table name in upper case,
        // T.
        stmt.execute("set mode MySQL");
        ResultSet rs = stmt.executeQuery(new SQLParser("MySQL", null).getTableNameSql());
        rs.next();
        assertEquals("T", rs.getString(1));
        assertEquals(Arrays.asList("T"), tableNames("PostgreSQL"));
        // DM uses Oracle's user_tables query through inheritance.
        assertEquals("select table_name from user_tables", new SQLParser("DM", null).getTableNameSql());
        assertEquals("select tabname from syscat.tables where tabschema = current schema and type = 'T'", new SQLParser("DB2", null).getTableNameSql());
        assertEquals("select name from sysobjects where xtype='u'", new SQLParser("SQLServer", null).getTableNameSql());
    }

    /**
     * Sets the mode and runs that dialect's table-name query, returning one name per row.
     */
    private static List tableNames(String dbType) throws SQLException
    {
        Statement stmt = conn.createStatement();
        stmt.execute("set mode " + dbType);
        ResultSet rs = stmt.executeQuery(new SQLParser(dbType, null).getTableNameSql());
        List names = new ArrayList();
        while (rs.next())
        {
            names.add(rs.getString(1));
        }
        return names;
    }
}
