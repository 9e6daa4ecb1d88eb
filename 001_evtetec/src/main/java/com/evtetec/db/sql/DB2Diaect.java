/*
 * Supplies DB2's templates for the HZSQL_ markers, numbers rows with row_number() for paging, and
 * lists the current schema's tables from the syscat catalog.
 */
package com.evtetec.db.sql;

/**
 * DB2 SQL实现类
 */
public class DB2Diaect extends AbstractSQLDiaect
{
    /**
     * ADDMONTH uses a labeled duration, so HZSQL_ADDMONTH(3, d) becomes (d + 3 months). GETYM and
     * GETYEAR take the first 7 or 4 characters of the ISO date.
     */
    private static String db2[] = new String[] {

    " || ", "current timestamp", "char(date(HZSQL_TMP_PARA),iso)", "char(time(HZSQL_TMP_PARA),jis)",

    "substr",

    "(HZSQL_TMP_PARA_DATE + HZSQL_TMP_PARA_NO months)", "locate(HZSQL_TMP_PARA_STR,HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_NO)",

    "length",

    "replace(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_SEARCH_STR,HZSQL_TMP_REPLACEMENT_STR)",

    "substr(char(date(HZSQL_TMP_PARA),iso),1,7)",

    "substr(char(date(HZSQL_TMP_PARA),iso),1,4)",

    "char(date(HZSQL_TMP_PARA),iso)",

    };

    @Override
    protected String[] getKey()
    {
        return db2;
    }

    /**
     * "order by order of row_" numbers the rows in the statement's own order.
     */
    @Override
    protected String getPagingSql(String sql, int startRecordNo, int endRecordNo)
    {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("select * from (select row_.*, row_number() over(order by order of row_) rownumber_ from (");
        sbSql.append(sql);
        // The strict > start and the <= end keep records start+1 to end; page 2 of size 2 keeps
        // row numbers 3 and 4.
        sbSql.append(") row_) a where a.rownumber_ > ").append(startRecordNo);
        sbSql.append(" and a.rownumber_ <= ").append(endRecordNo);
        return sbSql.toString();
    }

    @Override
    public String getTableNameSql()
    {
        // type = 'T' keeps base tables only.
        return "select tabname from syscat.tables where tabschema = current schema and type = 'T'";
    }
}
