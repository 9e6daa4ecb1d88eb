/*
 * Rewrites HZSQL_ marker calls in SQL into one database's syntax and wraps a query for paging.
 * Each deal_HZSQL_ method runs one marker's regex from hzoasqlexp over the whole statement, and
 * deal splits each match with splitargs and fills the subclass template that getKey() gives at the
 * same index. For that reason hzoasqlexp, PARAMETERS and each getKey() array must stay aligned
 * index by index. getPaginationSQL checks the page number and size, turns them into a record range
 * and passes it to getPagingSql, which subclasses override.
 */
package com.evtetec.db.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQL方言的公共实现：HZSQL_标记的转换，以及分页SQL的参数检查。
 * <p>
 * getKey()按以下下标给出各标记的模板，与hzoasqlexp一致：0 CONCAT，1 GETSYSDATE，2 GETDATE，3 GETTIME，
 * 4 SUBSTR，5 ADDMONTH，6 INSTR，7 LENGTH，8 REPLACE，9 GETYM，10 GETYEAR，11 GETDATETIME。
 * 模板是函数名时，调用换成该函数的调用；是运算符时，用它连接各参数；含HZSQL_TMP_占位符时，
 * 各占位符按PARAMETERS中的次序取调用的参数，即SQL Server模板中的参数次序。
 */
public abstract class AbstractSQLDiaect implements SQLDiaect
{
    private static Logger logger = LoggerFactory.getLogger(AbstractSQLDiaect.class);

    /**
     * Base placeholder; the longer names such as HZSQL_TMP_PARA_NO begin with it.
     */
    private static final String PARA = "HZSQL_TMP_PARA";

    /**
     * 一次标记调用的参数部分，参数中可含一层括号，如HZSQL_LENGTH(trim(name))。
     */
    private static final String ARGS = "\\s*\\((?:[^()]|\\([^()]*\\))*\\)";

    /**
     * 各HZSQL_标记调用的正则表达式，下标与getKey()中模板的下标一致。
     */
    protected static String hzoasqlexp[] = new String[] {

    "HZSQL_CONCAT" + ARGS, "HZSQL_GETSYSDATE(\\s*\\(\\s*\\))?", "HZSQL_GETDATE" + ARGS, "HZSQL_GETTIME" + ARGS,

    "HZSQL_SUBSTR" + ARGS, "HZSQL_ADDMONTH" + ARGS, "HZSQL_INSTR" + ARGS, "HZSQL_LENGTH" + ARGS,

    "HZSQL_REPLACE" + ARGS, "HZSQL_GETYM" + ARGS, "HZSQL_GETYEAR" + ARGS, "HZSQL_GETDATETIME" + ARGS,

    };

    /**
     * 模板中的占位符，按标记调用中参数的次序；null表示该模板没有占位符。例如HZSQL_ADDMONTH(3, d)在SQL
     * Server中为dateadd(mm,3,d)，HZSQL_INSTR(s, t, 1)为charindex(s,t,1)。
     */
    private static final String[][] PARAMETERS = new String[][] {

    null, null, { PARA }, { PARA }, null,

    { "HZSQL_TMP_PARA_NO", "HZSQL_TMP_PARA_DATE" },

    { "HZSQL_TMP_PARA_STR", "HZSQL_TMP_PARA_SUBSTR", "HZSQL_TMP_PARA_NO" },

    null,

    { "HZSQL_TMP_SOURCE_STR", "HZSQL_TMP_SEARCH_STR", "HZSQL_TMP_REPLACEMENT_STR" },

    { PARA }, { PARA }, { PARA },

    };

    /**
     * @return 本数据库各HZSQL_标记的模板，次序见类说明
     */
    protected abstract String[] getKey();

    /**
     * null SQL becomes an empty string, so the marker steps that follow can search it.
     */
    public String deal_null(String sql)
    {
        return sql == null ? "" : sql;
    }

    public String deal_HZSQL_CONCAT(String sql)
    {
        return deal(sql, 0);
    }

    public String deal_HZSQL_GETSYSDATE(String sql)
    {
        // Uses replaceAll and not deal because the marker has no arguments and its parentheses are
        // optional, so both HZSQL_GETSYSDATE and HZSQL_GETSYSDATE() become the template;
        // quoteReplacement keeps any $ or \ in the template literal.
        return sql.replaceAll(hzoasqlexp[1], Matcher.quoteReplacement(getKey()[1]));
    }

    public String deal_HZSQL_GETDATE(String sql)
    {
        return deal(sql, 2);
    }

    public String deal_HZSQL_GETTIME(String sql)
    {
        return deal(sql, 3);
    }

    public String deal_HZSQL_SUBSTR(String sql)
    {
        return deal(sql, 4);
    }

    public String deal_HZSQL_ADDMONTH(String sql)
    {
        return deal(sql, 5);
    }

    public String deal_HZSQL_INSTR(String sql)
    {
        return deal(sql, 6);
    }

    public String deal_HZSQL_LENGTH(String sql)
    {
        return deal(sql, 7);
    }

    public String deal_HZSQL_REPLACE(String sql)
    {
        return deal(sql, 8);
    }

    public String deal_HZSQL_GETYM(String sql)
    {
        return deal(sql, 9);
    }

    public String deal_HZSQL_GETYEAR(String sql)
    {
        return deal(sql, 10);
    }

    public String deal_HZSQL_GETDATETIME(String sql)
    {
        return deal(sql, 11);
    }

    /**
     * Replaces every call that hzoasqlexp[index] matches with template index filled with the
     * call's arguments.
     */
    private String deal(String sql, int index)
    {
        String template = getKey()[index];
        String[] names = PARAMETERS[index];
        // The pattern is compiled again on each call.
        Matcher m = Pattern.compile(hzoasqlexp[index]).matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            // Index 0 is the marker name, so the call's own arguments start at index 1. An
            // argument that is itself a marker call is copied unchanged, and that marker's own
            // step translates it later.
            String[] arguments = splitargs(m.group(0));
            String formula = template;
            if (names != null)
            {
                // Placeholder i takes argument i+1. For example, HZSQL_ADDMONTH(3, d) with {NO,
                // DATE} sets HZSQL_TMP_PARA_NO to 3 and HZSQL_TMP_PARA_DATE to d, so Oracle's
                // template becomes add_months(d,3). A call must supply at least as many arguments
                // as there are names; fewer throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < names.length; i++)
                {
                    // The trailing \b keeps HZSQL_TMP_PARA from matching the start of
                    // HZSQL_TMP_PARA_NO, because '_' is a word character and so no boundary
                    // follows PARA there.
                    formula = formula.replaceAll(names[i] + "\\b", Matcher.quoteReplacement(arguments[i + 1]));
                }
            }
            else if (template.matches("\\w+"))
            {
                formula = template + "(" + join(arguments, ",") + ")";
            }
            else
            {
                formula = join(arguments, template);
            }
            // appendReplacement treats $ and \ in its replacement as group syntax, so the finished
            // formula is quoted as well.
            m.appendReplacement(sb, Matcher.quoteReplacement(formula));
        }
        // Copies the text after the last match, or the whole SQL when nothing matched.
        m.appendTail(sb);
        return sb.toString();
    }

    private String join(String[] arguments, String separator)
    {
        StringBuffer sb = new StringBuffer();
        // Starts at 1 to skip the marker name. With no arguments the result is an empty string.
        for (int i = 1; i < arguments.length; i++)
        {
            if (i > 1)
            {
                sb.append(separator);
            }
            sb.append(arguments[i]);
        }
        return sb.toString();
    }

    /**
     * Splits a call at its own "(", "," and ")", outside quoted strings and inner parentheses,
     * trimming each part. Index 0 is the text before "(" (the marker name, or empty), and the
     * arguments follow from index 1, e.g. "HZSQL_CONCAT(a, ', ', f(b, c))" gives {"HZSQL_CONCAT",
     * "a", "', '", "f(b, c)"}.
     */
    protected String[] splitargs(String call)
    {
        List arguments = new ArrayList();
        StringBuffer argument = new StringBuffer();
        boolean quoted = false;
        int depth = 0;
        for (int i = 0; i < call.length(); i++)
        {
            char c = call.charAt(i);
            // A quote flips the state, so a doubled '' inside a literal flips twice and leaves it
            // unchanged.
            if (c == '\'')
            {
                quoted = !quoted;
            }
            // Depth drops before the split test and rises after it, so both the call's own "(" and
            // its closing ")" are seen at depth 0. For "f(b, c)" inside a call, the inner "(" is
            // seen at depth 1 and the inner ")" at depth 1 again, so both are kept as text.
            if (!quoted && c == ')')
            {
                depth--;
            }
            if (!quoted && (depth == 0 && (c == '(' || c == ')') || depth == 1 && c == ','))
            {
                arguments.add(argument.toString().trim());
                argument.setLength(0);
            }
            else
            {
                argument.append(c);
            }
            if (!quoted && c == '(')
            {
                depth++;
            }
        }
        // Only non-blank text after the final ")" is added. An empty argument inside the
        // parentheses is still added at the split, so "f()" gives {"f", ""}.
        if (argument.toString().trim().length() > 0)
        {
            arguments.add(argument.toString().trim());
        }
        return (String[]) arguments.toArray(new String[arguments.size()]);
    }

    /**
     * @return 最后一个ORDER BY（不区分大小写）的起始位置；没有时为-1
     */
    protected int getOrderByLastIndex(String sql)
    {
        // \b keeps a longer word ending in order, such as reorder, from matching. The loop keeps
        // the last start, so an ORDER BY inside a subquery is passed over when an outer one
        // follows it.
        Matcher m = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE).matcher(sql);
        int index = -1;
        while (m.find())
        {
            index = m.start();
        }
        return index;
    }

    /**
     * Checks the arguments as SqlServerDiaect does, then pages through getPagingSql.
     */
    public String getPaginationSQL(String strSQL, int iPageNo, int iPageSize, List lstConditions)
    {
        // Null SQL gives null, while the other bad inputs below return the SQL unpaged.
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

        // Trimmed before the empty check, so SQL of only spaces returns "".
        strSQL = strSQL.trim();
        if (strSQL.length() == 0)
        {
            logger.error("SQL语句为空(The sql is empty)");
            return strSQL;
        }
        // Page 2 of size 10 gives endRecordNo 20 and a start of 10, which is records 11 to 20.
        int endRecordNo = iPageNo * iPageSize;
        return getPagingSql(strSQL, endRecordNo - iPageSize, endRecordNo);
    }

    /**
     * 分页SQL：第startRecordNo条之后、至第endRecordNo条（含）为止的记录，缺省用LIMIT ... OFFSET ...。
     */
    protected String getPagingSql(String sql, int startRecordNo, int endRecordNo)
    {
        // The limit is end minus start, so (10, 20) gives "limit 10 offset 10".
        return sql + " limit " + (endRecordNo - startRecordNo) + " offset " + startRecordNo;
    }
}
