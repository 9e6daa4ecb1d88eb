/*
 * Supplies MySQL's templates for the HZSQL_ markers and a SHOW TABLES query; paging is the
 * inherited LIMIT ... OFFSET form, which GBaseDiaect also inherits.
 */
package com.evtetec.db.sql;

/**
 * MySQL SQL实现类，分页使用LIMIT ... OFFSET ...
 */
public class MysqlDiaect extends AbstractSQLDiaect
{
    /**
     * concat is a bare name, so HZSQL_CONCAT(name, ', ', id) becomes concat(name,', ',id).
     * char_length counts characters, not bytes.
     */
    private static String mysql[] = new String[] {

    "concat", "now()", "date_format(HZSQL_TMP_PARA,'%Y-%m-%d')", "date_format(HZSQL_TMP_PARA,'%H:%i:%s')",

    "substring",

    "date_add(HZSQL_TMP_PARA_DATE,interval HZSQL_TMP_PARA_NO month)", "locate(HZSQL_TMP_PARA_STR,HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_NO)",

    "char_length",

    "replace(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_SEARCH_STR,HZSQL_TMP_REPLACEMENT_STR)",

    "date_format(HZSQL_TMP_PARA,'%Y-%m')",

    "date_format(HZSQL_TMP_PARA,'%Y')",

    "date_format(HZSQL_TMP_PARA,'%Y-%m-%d')",

    };

    @Override
    protected String[] getKey()
    {
        return mysql;
    }

    @Override
    public String getTableNameSql()
    {
        return "show tables";
    }
}
