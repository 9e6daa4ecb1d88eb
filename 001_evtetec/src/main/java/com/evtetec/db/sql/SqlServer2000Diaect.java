package com.evtetec.db.sql;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQLServer 2000 SQL实现类
 */

public class SqlServer2000Diaect extends SqlServerDiaect
{
	/**
	 * Entries are logged under SQLParser's logger name.
	 */
	private static Logger logger = LoggerFactory.getLogger(SQLParser.class);

	@Override
	public String getPaginationSQL(String strSQL, int iPageNo, int iPageSize, List lstConditions)
	{
		// Null SQL gives null. A page number or size below 1, or a blank statement, is logged and
		// returned unpaged.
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
		return getPaginationSQLFor2000(strSQL, iPageNo, iPageSize, lstConditions);
	}

	/**
	 * Gets the pagination SQL For SQLServer2000
	 * <p>
	 * 注意：由于SQLServer2000缺乏像ORACLE ROW_NUM、MySQL LIMIT的关键字，所以不能有效的进行分页处理，所以仅仅只能处理简单的SQL语句。
	 * 
	 * @param strSql
	 *            select SQL语句
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	private String getPaginationSQLFor2000(String strSql, int pageNo, int pageSize, List lstConditions)
	{
		// Page 1 skips nothing, so the statement is only wrapped, e.g. size 10 gives "select top
		// 10 * from (<sql>) a", with a trailing ORDER BY after it. lstConditions is left as is.
		if (pageNo == 1)
		{
			return getFirstPageSql(strSql, pageSize);
		}

		String sql = getAfterFirstPageSql(strSql, pageNo, pageSize);
		// The caller's list is changed in place: [p1, p2] becomes [p1, p2, p1, p2].
		if (lstConditions != null && (!lstConditions.isEmpty()))
		{
			// the where clause appears twice in the new sql, so its parameters are added again.
			lstConditions.addAll(lstConditions);
		}
		return sql;
	}

	private String getFirstPageSql(String strSQL, int iPageSize)
	{
		String strTemSql = strSQL.toLowerCase();
		int idxSelect = strTemSql.indexOf("select");
		if(idxSelect == -1)
		{
			logger.error("非法的SQL语句（不存在select关键字）(Invalid search sql: not exist 'select').");
			return strSQL;
		}
		// A derived table may not hold an ORDER BY without TOP, so a trailing ORDER BY moves after
		// it, without table prefixes, e.g. "order by a.name" becomes "order by name". One that a
		// ")" follows may end a subquery, which holds it with TOP, so it stays.
		String strOrderBy = "";
		int idxOrderBy = getOrderByLastIndex(strSQL);
		if (idxOrderBy > 0 && strSQL.indexOf(')', idxOrderBy) < 0)
		{
			strOrderBy = " " + strSQL.substring(idxOrderBy).replaceAll(regex_Replace_PreffixColumn_Alias, "");
			strSQL = strSQL.substring(0, idxOrderBy).trim();
		}
		StringBuffer sb = new StringBuffer();
		sb
				.append("select top ").append(iPageSize);
		sb.append(" * from (").append(strSQL).append(") a").append(strOrderBy);

		return sb.toString();
	}

	private String getAfterFirstPageSql(String strSQL, int iPageNo, int iPageSize)
	{
		// Whitespace is collapsed first so the fixed offsets below (6 for "select", 4 for "from",
		// 5 for "where") land right after each keyword.
		strSQL = strSQL.trim().replaceAll("\\s+", " ");
		int idxSelect = strSQL.toLowerCase().indexOf("select");
		if (idxSelect == -1)
		{
			logger.error("Invalid search sql: not exist 'select'.");
			return strSQL;
		}
		// find 'from' index
		int idxFrom = SqlUtil.findComparedIndex4FirstSelect(strSQL, "from");
		if (idxFrom == -1)
		{
			logger.error("Invalid sql: " + strSQL);
			return strSQL;
		}
		
		int idxOrderBy = -1;
		// find the last 'order by' index
		Pattern p = Pattern.compile("\\s+order\\s+by\\s+", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(strSQL);
		// The last match is kept, so an order by in a nested select does not hide the outer one.
		while (m.find())
		{
			idxOrderBy = m.start();
		}
		// The user's where clause, if any, ends where the order by begins.
		int idxEnd = idxOrderBy > 0 ? idxOrderBy : strSQL.length();
		StringBuffer sb = new StringBuffer();
		sb.append("select TOP ").append(iPageSize);
		// get select statement
		sb.append(strSQL.substring(idxSelect + 6, idxFrom));
		// from
		sb.append(" from ");
		// user's table name
		// get 'where' expression
		int idxWhere = SqlUtil.findComparedIndex4FirstSelect(strSQL, "where");
		if(idxWhere > 0)
		{
			sb.append(strSQL.substring(idxFrom + 4, idxWhere));
		}
		else
		{
			sb.append(strSQL.substring(idxFrom + 4, idxEnd));
		}
		// The subquery text runs from after "from" to the end, so it carries the user's where and
		// order by. ID is appended to an existing order by; otherwise ORDER BY ID is added. The
		// outer statement takes the user's where, in parentheses so that an OR stays inside it, and
		// then the user's order by.
		sb.append(" where ID NOT IN(");
		// Earlier pages are skipped by ID, e.g. page 3 of size 10 excludes the TOP 20 IDs. The
		// statement must expose an ID column.
		sb.append("SELECT TOP ").append((iPageNo - 1) * iPageSize).append(" ID FROM ").append(strSQL.substring(idxFrom + 4));
		// order by clause
		if (idxOrderBy > 0)
		{
			// user's orderby column
			sb.append(",ID");
		}
		else
		{
			sb.append(" ORDER BY ID");
		}
		sb.append(")");
		if(idxWhere > 0)
		{
			sb.append(" AND (");
			sb.append(strSQL.substring(idxWhere + 5, idxEnd)).append(")");
		}
		sb.append(strSQL.substring(idxEnd));
		if (idxOrderBy > 0)
		{
			// user's orderby column
			sb.append(",ID");
		}
		else
		{
			sb.append(" ORDER BY ID");
		}
		return sb.toString();
	}
	
	private static String getAfterFirstPageSql2(String strSQL, int iPageNo, int iPageSize)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("select top ").append(iPageSize).append(" * from (");
		sb.append(strSQL).append(") a where a.id not in (");
		sb.append("select top ").append((iPageNo - 1) * iPageSize).append(" id from (");
		sb.append(strSQL).append(") b");
		sb.append(")");
		return sb.toString();
	}
	
	public static void main(String[] args)
	{
		SqlServer2000Diaect sqlDiaect = new SqlServer2000Diaect();
		String sql = "select * from t_hzcms_article_info";
		String sql1 = sqlDiaect.getPaginationSQLFor2000(sql, 2, 10, null);
		System.out.println(sql1);		
	}
}
