/*
 * Chooses an SQLDiaect for a database type and rewrites SQL through it. The second constructor
 * takes the type from its argument or, when that is blank, from the default database configured in
 * DBConfigInfoHelper, and fails with HorizonException rather than leaving the dialect unset. parse
 * runs deal_null first and then each HZSQL_ marker handler in a fixed order, so each step sees the
 * text the earlier steps produced. getPaginationSQL and getTableNameSql hand their work to the
 * chosen dialect.
 */
package com.evtetec.db.sql;

import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.exception.HorizonException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据数据库类型选择对应的SQL方言，对SQL语句进行转换
 */
public class SQLParser
{
    private static Logger LOGGER = LoggerFactory.getLogger(SQLParser.class);

    /**
     * Set once by a constructor; parse returns its input unchanged when this is null.
     */
    private SQLDiaect sqlDiaect;

    public SQLParser(SQLDiaect sqlDiaect)
    {
        this.sqlDiaect = sqlDiaect;
    }

    /**
     * Gets the SQL Parser
     * 
     * @param dbType
     *            database type, such as Oracle,MySQL,SQLServer,DB2,KingBase,...
     * @param dbProductVersion
     *            databsae product version
     */
    public SQLParser(String dbType, String dbProductVersion)
    {
        // A null or blank type falls back to the type of the default database identifier; an
        // InvalidIdentifierException from that lookup is rethrown wrapped in HorizonException.
        if (dbType == null || dbType.trim().length() == 0)
        {
            try
            {
                String strIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
                dbType = DBConfigInfoHelper.getDatabaseType(strIdentifier);
            }
            catch (InvalidIdentifierException e)
            {
                throw new HorizonException(e.getMessage(), e);
            }
        }
        // The configured type can itself be blank, so it is checked again before the dialect
        // lookup.
        if (dbType == null || dbType.trim().length() == 0)
        {
            throw new HorizonException("数据库类型为null或空。");
        }
        // getSqlDiaect returns null for any type it does not list, which is logged and turned into
        // HorizonException here.
        sqlDiaect = getSqlDiaect(dbType, dbProductVersion);
        if (sqlDiaect == null)
        {
            LOGGER.error("Unknown database type: " + dbType);
            throw new HorizonException("未知的数据库类型：" + dbType);
        }
    }

    /**
     * Gets the database SQL Diaect
     * 
     * @param dbType
     *            the database type
     * @param dbProductVersion
     *            the database product version
     * @return
     */
    private SQLDiaect getSqlDiaect(String dbType, String dbProductVersion)
    {
        // Trimming, dropping spaces and upper-casing let inputs such as " Sql Server " match
        // "SQLSERVER".
        dbType = dbType.trim().replaceAll(" ", "").toUpperCase();
        SQLDiaect sqlDiaect = null;
        if ("ORACLE".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new OracleDiaect();
        }
        else if ("SQLSERVER".equalsIgnoreCase(dbType))
        {
            // The version is compared with spaces removed and in lower case, so "Microsoft SQL
            // Server 2000" becomes "microsoftsqlserver2000" and picks the 2000 dialect; any other
            // version picks the ROW_NUMBER-based SqlServerDiaect.
            if (dbProductVersion != null)
            {
                dbProductVersion = dbProductVersion.replaceAll(" ", "");
                dbProductVersion = dbProductVersion.toLowerCase();
                if (dbProductVersion.indexOf("sqlserver2000") >= 0)
                {
                    sqlDiaect = new SqlServer2000Diaect();
                }
                else
                {
                    // default sql server 2005 or upper version.
                    sqlDiaect = new SqlServerDiaect();
                }
            }
            else
            {
                // A missing version is logged, and the newer SQL Server dialect is used.
                LOGGER.error("The database ProductVersion is null.");
                sqlDiaect = new SqlServerDiaect();
            }
        }
        else if ("MYSQL".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new MysqlDiaect();
        }
        else if ("DB2".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new DB2Diaect();
        }
        else if ("KINGBASE".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new KingBaseDiaect();
        }
		 else if ("DM".equalsIgnoreCase(dbType))
		        {
		            sqlDiaect = new DMDiaect();
		        }
        else if ("GBASE".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new GBaseDiaect();
        }
        else if ("POSTGRESQL".equalsIgnoreCase(dbType))
        {
            sqlDiaect = new PostgresqlDiaect();
        }
        // Null when no branch matched; the constructor treats that as an unknown type.
        return sqlDiaect;
    }

    /**
     * Each marker is handled only when indexOf is greater than 0, so a marker at the very start of
     * the text does not trigger its handler.
     */
    public String parse(String sql)
    {
        if (sqlDiaect == null)
        {
            return sql;
        }

        // 缺省第一个操作///////////Begin
        sql = sqlDiaect.deal_null(sql);
        // 缺省第一个操作///////////End

        if (sql.indexOf("HZSQL_CONCAT") > 0)
            sql = sqlDiaect.deal_HZSQL_CONCAT(sql);

        if (sql.indexOf("HZSQL_REPLACE") > 0)
            sql = sqlDiaect.deal_HZSQL_REPLACE(sql);

        if (sql.indexOf("HZSQL_INSTR") > 0)
            sql = sqlDiaect.deal_HZSQL_INSTR(sql);

        if (sql.indexOf("HZSQL_ADDMONTH") > 0)
            sql = sqlDiaect.deal_HZSQL_ADDMONTH(sql);

        if (sql.indexOf("HZSQL_GETTIME") > 0)
            sql = sqlDiaect.deal_HZSQL_GETTIME(sql);

        // Text containing HZSQL_GETDATETIME also contains HZSQL_GETDATE, so this check is true for
        // it as well, and this handler runs before the GETDATETIME one.
        if (sql.indexOf("HZSQL_GETDATE") > 0)
            sql = sqlDiaect.deal_HZSQL_GETDATE(sql);

        if (sql.indexOf("HZSQL_GETYM") > 0)
            sql = sqlDiaect.deal_HZSQL_GETYM(sql);

        if (sql.indexOf("HZSQL_GETYEAR") > 0)
            sql = sqlDiaect.deal_HZSQL_GETYEAR(sql);

        if (sql.indexOf("HZSQL_GETDATETIME") > 0)
            sql = sqlDiaect.deal_HZSQL_GETDATETIME(sql);

        if (sql.indexOf("HZSQL_GETSYSDATE") > 0)
            sql = sqlDiaect.deal_HZSQL_GETSYSDATE(sql);

        if (sql.indexOf("HZSQL_LENGTH") > 0)
            sql = sqlDiaect.deal_HZSQL_LENGTH(sql);

        if (sql.indexOf("HZSQL_SUBSTR") > 0)
            sql = sqlDiaect.deal_HZSQL_SUBSTR(sql);
        return sql;
    }

    /**
     * 获取分页查询的SQL语句
     * 
     * @param strSQL
     * @param iPageNo
     * @param iPageSize
     * @param lstConditions
     *            SQL查询参数表对象，如果不为null则可以自动将变动的相关查询参数重新构建
     * @return
     */
    public String getPaginationSQL(String strSQL, int iPageNo, int iPageSize, List lstConditions)
    {
        // The dialect may change lstConditions; the SQL Server 2000 dialect appends the list to
        // itself for pages after the first.
        return sqlDiaect.getPaginationSQL(strSQL, iPageNo, iPageSize, lstConditions);
    }

    /**
     * Gets the table name sql
     * 
     * @return
     */
    public String getTableNameSql()
    {
        // The query text comes from the dialect; SQL Server's lists the user tables.
        return sqlDiaect.getTableNameSql();
    }
}
