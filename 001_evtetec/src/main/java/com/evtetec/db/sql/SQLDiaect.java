/*
 * Contract for a database dialect. It has one method per HZSQL_ marker that returns the SQL with
 * that marker's calls rewritten, deal_null for null input, paging of a query by page number and
 * size, and a query that lists table names.
 */
package com.evtetec.db.sql;

import java.util.List;

/**
 * 数据库SQL方言：将SQL语句中的HZSQL_标记转换为各数据库的SQL，并构建分页及表名查询SQL
 */
public interface SQLDiaect
{
    public String deal_null(String sql);

    public String deal_HZSQL_CONCAT(String sql);

    public String deal_HZSQL_REPLACE(String sql);

    public String deal_HZSQL_INSTR(String sql);

    public String deal_HZSQL_ADDMONTH(String sql);

    public String deal_HZSQL_GETTIME(String sql);

    public String deal_HZSQL_GETDATE(String sql);

    public String deal_HZSQL_GETYM(String sql);

    public String deal_HZSQL_GETYEAR(String sql);

    public String deal_HZSQL_GETDATETIME(String sql);

    public String deal_HZSQL_GETSYSDATE(String sql);

    public String deal_HZSQL_LENGTH(String sql);

    public String deal_HZSQL_SUBSTR(String sql);

    public String getPaginationSQL(String strSQL, int iPageNo, int iPageSize, List lstConditions);

    public String getTableNameSql();
}
