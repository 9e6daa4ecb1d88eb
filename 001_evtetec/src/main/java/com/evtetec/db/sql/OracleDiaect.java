/*
 * Supplies Oracle's templates for the HZSQL_ markers, pages with two nested rownum selects, and
 * lists tables from user_tables. DMDiaect inherits all of this.
 */
package com.evtetec.db.sql;

/**
 * Oracle SQL实现类
 */
public class OracleDiaect extends AbstractSQLDiaect
{
    /**
     * instr takes the searched string first, so HZSQL_INSTR(s, t, n) becomes instr(t,s,n).
     */
    private static String oracle[] = new String[] {

    " || ", "sysdate", "to_char(HZSQL_TMP_PARA,'yyyy-mm-dd')", "to_char(HZSQL_TMP_PARA,'hh24:mi:ss')",

    "substr",

    "add_months(HZSQL_TMP_PARA_DATE,HZSQL_TMP_PARA_NO)", "instr(HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_STR,HZSQL_TMP_PARA_NO)",

    "length",

    "replace(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_SEARCH_STR,HZSQL_TMP_REPLACEMENT_STR)",

    "to_char(HZSQL_TMP_PARA,'yyyy-mm')",

    "to_char(HZSQL_TMP_PARA,'yyyy')",

    "to_char(HZSQL_TMP_PARA,'yyyy-mm-dd')",

    };

    @Override
    protected String[] getKey()
    {
        return oracle;
    }

    /**
     * The statement keeps its own order; rownum numbers its rows, e.g. page 3 of size 10 keeps
     * rownum_ 21 to 30.
     */
    @Override
    protected String getPagingSql(String sql, int startRecordNo, int endRecordNo)
    {
        StringBuffer sbSql = new StringBuffer();
        sbSql.append("select * from (select row_.*, rownum rownum_ from (");
        sbSql.append(sql);
        // The end limit sits in the inner select because rownum is assigned as rows are returned.
        // A rownum > n filter at the same level would match nothing, so the start is checked on
        // the aliased rownum_ one level out.
        sbSql.append(") row_ where rownum <= ").append(endRecordNo);
        sbSql.append(") where rownum_ > ").append(startRecordNo);
        return sbSql.toString();
    }

    @Override
    public String getTableNameSql()
    {
        return "select table_name from user_tables";
    }
}
