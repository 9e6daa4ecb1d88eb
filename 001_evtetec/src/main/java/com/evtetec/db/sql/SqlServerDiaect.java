/*
 * Maps the shared SQL markers to SQL Server syntax and builds SQL Server paging queries. getKey
 * hands the sqlserver formula table to AbstractSQLDiaect, and deal_HZSQL_REPLACE builds a stuff()
 * call from the quoted arguments of a replace marker. getPaginationSQL validates its input, then
 * getPaginationSQLFor2005 works out the row range and an order list. That list comes from the last
 * trailing ORDER BY or, without one, from the select-list aliases, and getFullPagingSql wraps the
 * query in ROW_NUMBER() OVER(...). SqlServer2000Diaect extends this class and uses
 * regex_Replace_PreffixColumn_Alias.
 */
package com.evtetec.db.sql;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlServerDiaect extends AbstractSQLDiaect
{
    /**
     * 日志对象
     */
    private static Logger logger = LoggerFactory.getLogger(SqlServerDiaect.class);

    /**
     * The trailing space makes only the word "select" followed by a space count in
     * getSelectColumns.
     */
    private static final String keywordSelect = "select ";

    /**
     * Used both to find the first select's FROM and to end the column list taken from it.
     */
    private static final String keywordFrom = " from ";

    private static final String STAR = "*";

    private static final String COMMA = ",";

    private static final String AS = " as ";

    private static final String SPACE = " ";

    /**
     * Catches an alias written straight after a closing parenthesis, as in "count(x)as c".
     */
    private static final String AS2 = ")as ";

    private static final String rightKh = ")";

    private static final String regexAS = "\\s+as\\s+";

    private static final String regexAS2 = "\\)\\s*as\\s+";

    private static final String regexRightKh = "\\)\\s*";

    // A table prefix, such as "a." in "a.name"; it stops at "(", so "f(a.name)" keeps its "f(".
    protected static final String regex_Replace_PreffixColumn_Alias = "[^\\s,(]+\\.";

    private static final String regex_union = "\\s+union\\s+";

    private static final String BRACKET_LEFT = "(";

    private static final String BRACKET_RIGHT = ")";

    /**
     * Formula templates returned through getKey; entry 8 is paired with hzoasqlexp[8] in
     * deal_HZSQL_REPLACE and filled with its arguments.
     */
    private static String sqlserver[] = new String[] {

    " + ", "getdate()", "convert(char(10),HZSQL_TMP_PARA,20)", "convert(char(8),HZSQL_TMP_PARA,108)",

    "substring",

    "dateadd(mm,HZSQL_TMP_PARA_NO,HZSQL_TMP_PARA_DATE)", "charindex(HZSQL_TMP_PARA_STR,HZSQL_TMP_PARA_SUBSTR,HZSQL_TMP_PARA_NO)",

    "len",

    "stuff(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_START_POS,HZSQL_TMP_END_POS,HZSQL_TMP_REPLACEMENT_STR)",

    "convert(char(7),HZSQL_TMP_PARA,20)",

    "convert(char(4),HZSQL_TMP_PARA,20)",

    "convert(char(10),HZSQL_TMP_PARA,20)",

    };

    @Override
    protected String[] getKey()
    {
        return sqlserver;
    }

    /**
     * stuff(HZSQL_TMP_SOURCE_STR,HZSQL_TMP_START_POS,HZSQL_TMP_END_POS,HZSQL_TMP_REPLACEMENT_STR)
     * 
     * @param sql
     * @return
     */
    @Override
    public String deal_HZSQL_REPLACE(String sql)
    {
        Pattern p = Pattern.compile(hzoasqlexp[8]);
        // Takes the first parenthesized group that holds no ")", which is the marker's argument
        // list.
        Pattern argp = Pattern.compile("\\s*\\(([^)]+\\s*)\\)");
        Matcher m = p.matcher(sql);
        boolean result = m.find();
        if (!result)
            return sql;
        String formula = "";
        StringBuffer sb = new StringBuffer();
        while (result)
        {
            Matcher argm = argp.matcher(m.group(0));
            if (argm.find())
            {
                // arguments[0] is the text before "(", and arguments[1] to [3] are the source,
                // search and replacement strings, still quoted.
                String[] arguments = this.splitargs(argm.group(0));
                if (!arguments[1].equals(""))
                {
                    formula = sqlserver[8].replaceAll("HZSQL_TMP_SOURCE_STR", Matcher.quoteReplacement(arguments[1]));
                    // Stripping the quotes gives the plain strings, so the start is the 1-based
                    // position of the search string, e.g. 'abcdef','cd','XY' gives
                    // stuff('abcdef',3,2,'XY'), which yields 'abXYef'; if the search string is
                    // absent, indexOf is -1 and the start becomes 0.
                    String para1 = arguments[1].substring(1, arguments[1].length() - 1);
                    String para2 = arguments[2].substring(1, arguments[2].length() - 1);
                    formula = formula.replaceAll("HZSQL_TMP_START_POS", String.valueOf(para1.indexOf(para2) + 1));
                    formula = formula.replaceAll("HZSQL_TMP_END_POS", String.valueOf(para2.length()));
                    // The arguments are quoted, so a '$' or '\' in them stays as it is.
                    formula = formula.replaceAll("HZSQL_TMP_REPLACEMENT_STR", Matcher.quoteReplacement(arguments[3]));
                }
            }
            // The formula is quoted so that any '$' or '\' in it is written literally and not read
            // as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(formula));
            result = m.find();
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Gets the pagination query SQL FOR the SQL Server
     * 
     * @param strSQL
     * @param iPageNo
     * @param iPageSize
     * @param lstConditions
     *            the SQL query parameter
     * @return the parsed SQL statement
     */
    @Override
    public String getPaginationSQL(String strSQL, int iPageNo, int iPageSize, List lstConditions)
    {
        // Null SQL gives null; a page number or size below 1, or SQL that is blank after trimming,
        // is logged and returned unchanged rather than thrown.
        if (strSQL == null)
        {
            logger.error("非法的SQL语句(Invalid sql): null");
            return null;
        }

        if (iPageNo < 1)
        {
            logger.error("非法的页号(Invalid page number): " + iPageNo);
            return strSQL;
        }
        if (iPageSize < 1)
        {
            logger.error("非法的每页记录数(Invalid page size): " + iPageSize);
            return strSQL;
        }

        strSQL = strSQL.trim();
        if (strSQL.length() == 0)
        {
            logger.error("SQL语句为空(The sql is empty)");
            return strSQL;
        }
        return getPaginationSQLFor2005(strSQL, iPageNo, iPageSize);
    }

    /**
     * Gets the pagination SQL For SQLServer2005 or later version, using ROW_NUMBER() OVER(order by ...)
     * 
     * @param strSql
     *            select SQL语句
     * @param pageNo
     * @param pageSize
     * @return
     */
    private String getPaginationSQLFor2005(String strSql, int pageNo, int pageSize)
    {
        // Rows are numbered from 1, so page 2 of size 10 spans rows 11 to 20; the product is int
        // arithmetic and wraps past Integer.MAX_VALUE.
        int endRecordNo = pageNo * pageSize;
        int startRecordNo = endRecordNo - pageSize + 1;

        // Line breaks and runs of whitespace become single spaces so that the literal "ORDER BY"
        // replacement below matches, e.g. "order\n  by" becomes "order by".
        String strSQL = strSql.replaceAll("[\r\n]", " ").replaceAll("\\s{2,}", " ");
        int indexOrderNo = getOrderByLastIndex(strSQL);
        String strOrderByColumns = null;
        if (indexOrderNo > 0)
        {
            // The ORDER BY text is upper-cased, its keyword removed and its table prefixes
            // dropped, e.g. " order by a.name desc" becomes "  NAME DESC"; the query is cut before
            // it, because the wrapped query cannot keep it.
            strOrderByColumns = strSQL.substring(indexOrderNo, strSQL.length()).toUpperCase();
            strOrderByColumns = strOrderByColumns.replaceAll("ORDER BY", "");
            strOrderByColumns = strOrderByColumns.replaceAll(regex_Replace_PreffixColumn_Alias, ""); // 由于不支持ORDER
            // BY的排序列中带数据表或别名，如a.AA效果与AA结果不同（因此要替换掉），故在此进行转化
            strSql = strSQL.substring(0, indexOrderNo);
        }
        else
        {
            // Without an ORDER BY, the rows are numbered in the order of the select-list columns.
            String selectColumns = getSelectColumns(strSQL);
            strOrderByColumns = getParsedOrderByColumns(selectColumns);
        }

        // 最后组装数据
        return getFullPagingSql(strSql, strOrderByColumns, startRecordNo, endRecordNo);
    }

    /**
     * Gets the select columns in the select SQL
     * 
     * @param sql
     * @return
     */
    private String getSelectColumns(String sql)
    {
        // Only the first "select " is used; the caller passes trimmed SQL, so this index also fits
        // the untrimmed string.
        int idxSelect = sql.trim().toLowerCase().indexOf(keywordSelect);
        if (idxSelect < 0)
        {
            throw new RuntimeException("Invalid sql: Not existed 'select' in the sql: " + sql);
        }
        // SqlUtil skips FROMs that belong to nested selects, so "select a,(select b from x) c from
        // t" ends the list before " from t".
        int idxFrom = SqlUtil.findComparedIndex4FirstSelect(sql, keywordFrom);
        // get select columns

        return sql.substring(idxSelect + keywordSelect.length(), idxFrom);
    }

    /**
     * 转换select id, a as ID
     * 
     * @param selectColumns
     * @return
     */
    private String getParsedOrderByColumns(String selectColumns)
    {
        // A bare "*" gives no usable column names, so the order falls back to a column named id.
        if (STAR.equals(selectColumns))
        {
            return "id";
        }

        selectColumns = selectColumns.replaceAll(regex_Replace_PreffixColumn_Alias, ""); // 由于不支持ORDER
        // BY的排序列中带数据表或别名，如a.AA效果与AA结果不同（因此要替换掉），故在此进行转化
        selectColumns = selectColumns.trim();

        // Each column, split at the commas outside parentheses and quotes, is reduced to its alias
        // or last word, e.g. "a.name as n, substring(x, 1, 2) s, b" gives "n,s,b", and "a.name as
        // n" alone gives "n".
        if (selectColumns.length() > 0)
        {
            // splitargs gives the text before "(" first, empty here, then the columns.
            String[] columns = splitargs(BRACKET_LEFT + selectColumns + BRACKET_RIGHT);
            StringBuffer sbColumns = new StringBuffer();
            String column = null;
            int len = columns.length;
            for (int i = 1; i < len; i++)
            {
                column = columns[i].trim().toLowerCase();
                String tmpColumn = null;
                // An "as" alias wins; the text after the last " as " is taken, e.g. "a.name as n"
                // gives n.
                if (column.lastIndexOf(AS) > 0)
                {
                    String[] cols = column.split(regexAS);
                    tmpColumn = cols[cols.length - 1];
                }
                else if (column.lastIndexOf(AS2) > 0)
                {
                    String[] cols = column.split(regexAS2);
                    tmpColumn = cols[cols.length - 1];
                }
                else if (column.lastIndexOf(BRACKET_RIGHT) > 0)
                {
                    String[] cols = column.split(regexRightKh);
                    tmpColumn = cols[cols.length - 1].trim();
                }
                else if (column.lastIndexOf(SPACE) > 0)
                {
                    String[] cols = column.split(SPACE);
                    tmpColumn = cols[cols.length - 1];
                }
                else
                {
                    tmpColumn = column;
                }
                if (sbColumns.length() > 0)
                {
                    sbColumns.append(COMMA);
                }
                sbColumns.append(tmpColumn);
            }
            selectColumns = sbColumns.toString();
        }

        return selectColumns;
    }

    /**
     * Get the full paging source
     * @param sql
     * @param orderByColumns
     * @param startRecordNo
     * @param endRecordNo
     * @return
     */
    private String getFullPagingSql(String sql, String orderByColumns, int startRecordNo,
            int endRecordNo)
    {
        // Upper-casing and removing DISTINCT keep a column taken from "select distinct ..." usable
        // inside OVER(order by ...).
        orderByColumns = orderByColumns.toUpperCase();
        orderByColumns = orderByColumns.replaceAll("DISTINCT", "");
        StringBuffer sbSql = new StringBuffer();
        // E.g. "select * from t order by name" for page 2 of size 10 gives "select * from (select
        // ROW_NUMBER() OVER(order by  NAME) rownumber_, a.* from (select * from t ) a) b where
        // b.rownumber_ between 11 and 20", so rownumber_ is an extra result column.
        sbSql
                .append("select * from (select ROW_NUMBER() OVER(order by ");
        sbSql.append(orderByColumns);
        sbSql.append(") rownumber_, a.* from (");
        sbSql.append(sql);
        sbSql.append(") a) b where b.rownumber_ between ");
        sbSql.append(startRecordNo).append(" and ").append(endRecordNo);
        return sbSql.toString();
    }

    @Override
    public String getTableNameSql()
    {
        // In sysobjects, xtype 'u' marks user tables.
        return "select name from sysobjects where xtype='u'";
    }

    /**
     * Prints the page-2 SQL for a union query that has a subquery column.
     */
    public static void main(String[] args)
    {
        String sql = "select ai.a,b,c,d,(select e from te) as ee from t_hzcms_article_info ai";
        sql = sql + " union select ai.a,b,c,d,(select e from te) as ee from t_hzcms_article_info ai";
        SqlServerDiaect sqlDiaect = new SqlServerDiaect();
        String sql1 = sqlDiaect.getPaginationSQL(sql, 2, 10, null);
        System.out.println(sql1);
    }

}
