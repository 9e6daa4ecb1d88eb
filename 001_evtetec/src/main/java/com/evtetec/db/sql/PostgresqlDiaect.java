package com.evtetec.db.sql;

/**
 * PostgreSQL SQL实现类，分页使用LIMIT ... OFFSET ...
 */
public class PostgresqlDiaect extends AbstractSQLDiaect
{
    /**
     * position has no start position, so INSTR searches the rest of the string from that position
     * and adds the skipped length back, keeping 0 when nothing is found.
     */
    private static String postgresql[] = new String[] {

    " || ", "now()", "to_char(HZSQL_TMP_PARA,'YYYY-MM-DD')", "to_char(HZSQL_TMP_PARA,'HH24:MI:SS')",

    "substr",

    "(HZSQL_TMP_PARA_DATE + (HZSQL_TMP_PARA_NO) * interval '1' month)",

    "(case when position(HZSQL_TMP_PARA_STR in substr(HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_NO)) > 0 then position(HZSQL_TMP_PARA_STR"
            + " in substr(HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_NO)) + HZSQL_TMP_PARA_NO - 1 else 0 end)",

    "length",

    "replace(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_SEARCH_STR,HZSQL_TMP_REPLACEMENT_STR)",

    "to_char(HZSQL_TMP_PARA,'YYYY-MM')",

    "to_char(HZSQL_TMP_PARA,'YYYY')",

    "to_char(HZSQL_TMP_PARA,'YYYY-MM-DD')",

    };

    @Override
    protected String[] getKey()
    {
        return postgresql;
    }

    @Override
    public String getTableNameSql()
    {
        return "select table_name from information_schema.tables where table_schema = current_schema() and table_type = 'BASE TABLE'";
    }
}
