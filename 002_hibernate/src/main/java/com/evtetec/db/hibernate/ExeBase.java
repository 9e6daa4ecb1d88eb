/*
 * Shared base for the Hibernate data-access classes, built on Spring's HibernateDaoSupport. It
 * keeps one SQL parser per database identifier in a static map shared by all instances and builds
 * a new parser only on a cache miss. It binds positional query parameters, checks that the number
 * of '?' marks matches the number of parameter values, and builds LOB handlers based on the
 * database configuration. It also gets a JDBC connection from the current Hibernate session and
 * closes JDBC resources without throwing.
 */
package com.evtetec.db.hibernate;

import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.db.hibernate.lob.CommonLobProcessor;
import com.evtetec.db.hibernate.lob.ILobProcessor;
import com.evtetec.db.hibernate.lob.OracleLobProcessor;
import com.evtetec.db.sql.SQLParser;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.db.xlob.CommonXlobProcessor;
import com.evtetec.db.xlob.XlobProcessor;
import com.evtetec.exception.HorizonException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

class ExeBase extends HibernateDaoSupport
{
        /**
         * 数据库标识符对应SQL解析类的缓存。
         */
    private static Map sqlParserMap = Collections.synchronizedMap(new HashMap(6));

    /**
     * On a cache hit the stored parser is returned; otherwise the database type is read from
     * configuration and normalized, and a parser is built and usually cached under the identifier.
     */
    protected SQLParser getSqlParser(String dbIdentifier) throws InvalidIdentifierException
    {
        Object objSqlParser = sqlParserMap.get(dbIdentifier);
        if (objSqlParser != null)
        {
            return (SQLParser) objSqlParser;
        }
        String strDBType = DBConfigInfoHelper.getDatabaseType(dbIdentifier);
        if (strDBType == null || strDBType.trim().length() == 0)
        {
            // A missing or blank database type stops the call before any parser is built or
            // cached.
            throw new InvalidIdentifierException("数据库标识所对应的数据库类型为null或空。dbIdentifier: " + dbIdentifier);
        }
        SQLParser sqlParser = null;
        // Normalization removes spaces and upper-cases the type, so " Sql Server " becomes
        // "SQLSERVER" and takes the branch below.
        strDBType = strDBType.trim().replaceAll(" ", "").toUpperCase();
        if ("SQLSERVER".equals(strDBType))
        {
            // SQL Server parsers also need the product version, read from the connection metadata.
            // If reading it fails, the error is only printed and the parser is built with a null
            // version, and not cached, so the next call reads the version again.
            String dbProductVersion = null;
            Connection conn = null;
            try
            {
                conn = getConnection(dbIdentifier);
                DatabaseMetaData dbmd = conn.getMetaData();
                dbProductVersion = dbmd.getDatabaseProductVersion();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The connection is closed in every case, including when reading the metadata
                // fails.
                releaseDbResource(conn);
                conn = null;
            }
            sqlParser = new SQLParser(strDBType, dbProductVersion);
            if (dbProductVersion == null)
            {
                return sqlParser;
            }
        }
        else
        {
            // Other database types need no version and are always cached.
            sqlParser = new SQLParser(strDBType, null);
        }
        // The parser stays cached for this identifier from now on.
        sqlParserMap.put(dbIdentifier, sqlParser);
        return sqlParser;
    }

    /**
     * 解析Horizon标识的SQL语句为原始的数据库SQL语句。当前直接返回原SQL语句。
     */
    protected String parseHzSql(String dbIdentifier, String sql) throws InvalidIdentifierException
    {
        return sql;
    }

    /**
     * 设置查询或更新操作条件值。
     *
     * @param pstmt - <code>org.hibernate.Query</code> 查询对象，当为null时，不执行。
     * @param lstConditions - 查询或更新操作条件值集合，当为null或空时，不执行。
     * @throws SQLException
     */
    protected void setParameters(Query pstmt, List lstConditions) throws SQLException
    {
        // A null query or an empty or null list leaves the query unchanged.
        if (pstmt == null)
        {
            return;
        }
        if (lstConditions == null || lstConditions.isEmpty())
        {
            return;
        }
        int len = lstConditions.size();
        for (int i = 0; i < len; i++)
        {
            // Binds by zero-based position, so the list [5, "x"] becomes setParameter(0, 5) and
            // setParameter(1, "x").
            pstmt.setParameter(i, lstConditions.get(i));
        }
    }

    /**
     * 通过"?"符号计算参数值数量，并比对问号数量与参数值数量是否一致。
     *
     * @param sql
     * @param lstParameters
     * @return 是否一致；不一致抛出异常。
     * @throws HorizonException - 当SQL语句与参数不对应或SQL为空或null时抛出
     */
    protected boolean checkQuestionNumber(String sql, List lstParameters)
    {
        // Returns true or throws; a false result is never returned. The SQL is trimmed before it
        // is checked and counted.
        if (sql == null)
        {
            throw new HorizonException("SQL语句为null (Invalid sql: the sql is null.)");
        }
        sql = sql.trim();
        if (sql.length() == 0)
        {
            throw new HorizonException("SQL语句为空 (Invalid sql: the sql is empty.)");
        }
        char chr = '?';
        int i = -1;
        boolean noQuestionMark = false;
        // The index of the first '?' is kept in i and used as the starting point of the counting
        // loop below.
        if ((i = sql.indexOf(chr)) == -1)
        {
            noQuestionMark = true;
        }
        // An empty or null parameter list is accepted only when the SQL has no '?' at all.
        if (lstParameters == null || lstParameters.isEmpty())
        {
            if (!noQuestionMark)
            {
                throw new HorizonException(
                        "SQL语句中有问号，但却没有条件值。 (The sql has question-mark, but NO condition-value): " + sql);
            }
            return true;
        }
        if (noQuestionMark)
        {
            throw new HorizonException("SQL语句与参数值数量不匹配：SQL语句没有问号，但却有参数。 (Not compared SQL and parameters's number: the sql hasn't question-mark, but has condition-value): \n"
                                         + "parameter-number: " +
                            lstParameters.size() + ", SQL: " + sql);
        }
        int step = 1;
        int iCount = 0;
        // Counts the mark already found at i and then looks for the next one after it. For "a=?
        // and b=?", the count reaches 2 and the next search returns -1.
        do
        {
            iCount++;
            i = sql.indexOf(chr, i + step);
        }
        while (i != -1);
        // Every '?' character in the text is counted, wherever it appears.
        boolean isCompared = iCount == lstParameters.size();
        if (!isCompared)
        {
            throw new HorizonException(
                    "SQL语句与参数值数量不匹配 (Not compared SQL and parameters's number): \n" + "parameter-number: " +
                    lstParameters.size() + ", SQL: " + sql);
        }
        return isCompared;
    }

    /**
     * @param dbIdentifier - 数据库标识，不能为空或<code>null</code>。
     * @return
     * @throws InvalidIdentifierException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    protected static XlobProcessor getLobProcessorClass(String dbIdentifier) throws InvalidIdentifierException
        ,ClassNotFoundException
        ,InstantiationException
        ,IllegalAccessException
    {
        // Rejects a null or blank identifier before reading any configuration.
        if (dbIdentifier == null || dbIdentifier.trim().length() == 0)
        {
            throw new InvalidIdentifierException("非法的数据库标识：null or empty");
        }
        String strLobProClass = DBConfigInfoHelper.getLobProcessorClass(dbIdentifier);
        // Creates the class named in this identifier's configuration through its no-argument
        // constructor; class-loading and instantiation errors are passed to the caller.
        Object object = Class.forName(strLobProClass).newInstance();

        if (object instanceof CommonXlobProcessor)
        {
            CommonXlobProcessor xlob = (CommonXlobProcessor)object;
            // 设置缓冲区长度。
            xlob.setBufferSize(getBufferSize(dbIdentifier));
            return xlob;
        }
        else
        {
            // Any class that does not extend CommonXlobProcessor is rejected, even if it loaded
            // and instantiated without error.
            throw new InvalidIdentifierException(
                    "指定的处理大字段实现类非法：没有继承自" + CommonXlobProcessor.class.getName() +
                    "抽象类。" + "数据库标识符：" + dbIdentifier);
        }
    }

    /**
     * 获取大字段处理类。
     *
     * @param dbIdentifier - 数据库标识。
     * @return
     */
    protected static ILobProcessor getLobProcessor(String dbIdentifier)
    {
        // If the type lookup fails, the error is only printed and strDBType stays null, which
        // leads to the common processor.
        String strDBType = null;
        try
        {
            strDBType = DBConfigInfoHelper.getDatabaseType(dbIdentifier);
        }
        catch (InvalidIdentifierException e)
        {
            e.printStackTrace();
        }
        // Only the exact string "ORACLE" selects the Oracle processor; unlike getSqlParser, the
        // type is not trimmed or upper-cased here. A new processor is created on every call.
        if ("ORACLE".equals(strDBType))
        {
            return new OracleLobProcessor();
        }
        return new CommonLobProcessor();
    }

    /**
     * 获取大字段缓存大小。
     *
     * @param dbIdentifier - 数据库标识
     * @return
     * @throws InvalidIdentifierException
     */
    protected static int getBufferSize(String dbIdentifier) throws InvalidIdentifierException
    {
        // Read from configuration on every call; nothing is cached.
        return DBConfigInfoHelper.getLobBufferSize(dbIdentifier);
    }

    /**
     * @param dbIdentifier - 数据库标识，不能为空或<code>null</code>。
     * @return 当前Session所使用的数据库连接。
     * @throws InvalidIdentifierException
     */
    protected Connection getConnection(String dbIdentifier) throws InvalidIdentifierException
    {
        // The connection comes from the session returned by getSession, not from a lookup by
        // identifier.
        return this.getSession().connection();
    }

    /**
     * JDBC资源释放。
     *
     * @param conn
     * @param stmt
     * @param rs
     */
    protected static void releaseDbResource(Connection conn) {
        releaseDbResource(conn, null, null);
    }

    protected static void releaseDbResource(Connection conn, Statement stmt) {
        releaseDbResource(conn, stmt, null);
    }

    /**
     * Closes in reverse order of creation: result set, then statement, then connection. Each close
     * has its own try block, so one failure does not skip the rest; null arguments are skipped and
     * errors are only printed.
     */
    protected static void releaseDbResource(Connection conn, Statement stmt, ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取当前Session。
     *
     * @return
     */
    protected Session getCurrentSession()
    {
        // Returns the session from HibernateDaoSupport.getSession.
        return getSession();
    }
}
