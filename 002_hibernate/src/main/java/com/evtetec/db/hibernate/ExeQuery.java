/*
 * Runs native SQL read queries on the current Hibernate session and shapes each row with one of
 * three result transformers: as a list of column values, as a map, or as an instance of a class
 * the caller gives. The paging methods first rewrite the SQL with the database's SQLParser and
 * then call the matching plain query method. executeQuery is the shared path: it resolves the SQL
 * with parseHzSql, binds the condition list and runs the query. Counting wraps the SQL in a count
 * query, and column metadata is read over a raw JDBC connection. Errors are logged and turned into
 * null, -1 or empty results rather than thrown.
 */
package com.evtetec.db.hibernate;

import com.evtetec.db.hibernate.transformer.ListResultTransformer;
import com.evtetec.db.hibernate.transformer.MapResultTransformer;
import com.evtetec.db.hibernate.transformer.ObjectResultTransformer;
import com.evtetec.db.sql.SQLParser;
import com.evtetec.db.xconnection.InvalidIdentifierException;
import com.evtetec.module.TableColumn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.ResultTransformer;

public class ExeQuery extends ExeBase implements IExeQuery {

	private static Logger logger = Logger.getLogger(ExeQuery.class);

	/**
	 * The transformers are created once per instance and reused for every query of their kind.
	 */
	private ResultTransformer rsProcessor4List = new ListResultTransformer();

	private ResultTransformer rsProcessor4Map = new MapResultTransformer();

	/**
	 * Held as the concrete type because getMultiObject must set the target class on it before
	 * querying.
	 */
	private ObjectResultTransformer rsProcessor4Object = new ObjectResultTransformer();

	public ExeQuery() {
	}

	@Override
	public List getMultiList(String dbIdentifier, String strSQL, List lstCondition) {
		return executeQuery(dbIdentifier, strSQL, lstCondition, rsProcessor4List);
	}

	@Override
	public List getPagingList(String dbIdentifier, String strSQL, List lstConditions, int iPageNo, int iPageSize) {
		// 获取分页SQL：
		String strPageSql = getParsedSql(dbIdentifier, strSQL, iPageNo, iPageSize, lstConditions);
		// getParsedSql already ran parseHzSql, and executeQuery runs it again on the paged text.
		// If building the paged SQL fails, the unpaged SQL comes back and the full result set is
		// queried.
		return getMultiList(dbIdentifier, strPageSql, lstConditions);
	}

	@Override
	public List getMultiMap(String dbIdentifier, String strSQL, List lstConditions) {
		return executeQuery(dbIdentifier, strSQL, lstConditions, rsProcessor4Map);
	}

	@Override
	public List getPagingMap(String dbIdentifier, final String strSQL, List lstConditions, int iPageNo, int iPageSize) {
		// 获取分页SQL：
		String strPageSql = getParsedSql(dbIdentifier, strSQL, iPageNo, iPageSize, lstConditions);
		return getMultiMap(dbIdentifier, strPageSql, lstConditions);
	}

	@Override
	public List getMultiObject(String dbIdentifier, String strSQL, List lstConditions, Class dataObjectClass) {
		// Must come before executeQuery so the transformer builds dataObjectClass instances from
		// the rows; the class stays set on this shared field afterwards.
		rsProcessor4Object.setDataObjectClass(dataObjectClass);
		return executeQuery(dbIdentifier, strSQL, lstConditions, rsProcessor4Object);
	}

	@Override
	public List getPagingObject(String dbIdentifier, String strSQL, List lstConditions, Class dataObjectClass, int iPageNo, int iPageSize) {
		// 获取分页SQL：
		String strPageSql = getParsedSql(dbIdentifier, strSQL, iPageNo, iPageSize, lstConditions);
		return getMultiObject(dbIdentifier, strPageSql, lstConditions, dataObjectClass);
	}

	@Override
	public int getRsCount(String dbIdentifier, String strSQL, List lstConditions) {
		// -1 is returned when the count query throws or returns a null list.
		int iCount = -1;
		Session session = null;
		// Built before the try block, so the error log below can show the count SQL even if
		// resolving it fails.
		String strCountSQL = getCountSQL(strSQL);
		try {
			session = getCurrentSession();

			strCountSQL = this.parseHzSql(dbIdentifier, strCountSQL);

			// 缺省情况下用createSQLQuery执行SQL和参数
			Query query = session.createSQLQuery(strCountSQL);
			setParameters(query, lstConditions);
			List result = query.list();
			if (result != null) {
				// The count comes from the first row; reading it as a Number covers the numeric
				// types drivers return for count(*), such as Long or BigDecimal.
				iCount = ((Number) result.get(0)).intValue();
			}
		} catch (Exception ex) {
			logger.error("sql: " + strCountSQL);
			ex.printStackTrace();
		}
		return iCount;
	}

	@Override
	public List getTableNames(String dbIdentifier) {
		try {
			// 获取表名执行器：
			SQLParser sqlParser = getSqlParser(dbIdentifier);
			String sql = sqlParser.getTableNameSql();
			// Uses the list transformer with no conditions, so each row is a list whose first
			// value is a table name.
			List lst = getMultiList(dbIdentifier, sql, null);
			// 得到表名列表：
			if (lst == null) {
				return new ArrayList(0);
			}
			if (!lst.isEmpty()) {
				int size = lst.size();
				// Replaces each row list in place with its first value, so a result [[T1],[T2]]
				// becomes [T1, T2].
				for (int i = 0; i < size; i++) {
					List aList = (List) lst.get(i);
					lst.set(i, aList.get(0));
				}
				return lst;
			}
			return lst;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only after an exception, so callers get null here but an empty list when the
		// query itself returned null.
		return null;
	}

	@Override
	public String getClobContent(String dbIdentifier, String tableName, String fieldName, String condition) {
		Session session = null;
		// dbIdentifier plays no part here: the built SQL runs on the current session without
		// parseHzSql.
		String strSQL = getCompletedSql(tableName, fieldName, condition);
		try {
			session = getCurrentSession();

			Query query = session.createSQLQuery(strSQL);
			// The map transformer returns each row as a map, and the value is then looked up under
			// the field name in lower case.
			query.setResultTransformer(rsProcessor4Map);
			List result = query.list();
			if (result != null && result.size() > 0) {
				// 返回第一条
				return (String) ((Map) result.get(0)).get(fieldName.toLowerCase());
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("没有符合条件的记录，SQL: " + strSQL);
				}
			}

		} catch (Exception e) {
			logger.error(strSQL);
			e.printStackTrace();
		}

		// An empty string, not null, stands for both no matching row and a failed query.
		return "";
	}

	@Override
	public byte[] getBlobContent(String dbIdentifier, String tableName, String fieldName, String condition) {

		// Each blank argument ends the call with null before any SQL is built.
		if ((tableName == null) || (tableName.trim().length() == 0)) {
			logger.error("非法的表名：null或空值");
			return null;
		}

		if ((fieldName == null) || (fieldName.trim().length() == 0)) {
			logger.error("非法的字段名：null或空值");
			return null;
		}

		if ((condition == null) || (condition.trim().length() == 0)) {
			logger.error("非法的条件表达式：null或空值");
			return null;
		}

		Session session = null;
		String strSQL = getCompletedSql(tableName, fieldName, condition);
		try {
			session = getCurrentSession();

			Query query = session.createSQLQuery(strSQL);
			query.setResultTransformer(rsProcessor4Map);
			List result = query.list();
			if (result != null && result.size() > 0) {
				// 返回第一条
				return (byte[]) ((Map) result.get(0)).get(fieldName.toLowerCase());
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("没有符合条件的记录，SQL: " + strSQL);
				}
			}

		} catch (Exception e) {
			logger.error(strSQL);
			e.printStackTrace();
		}

		// null also stands for no matching row and for a failed query.
		return null;
	}

	// 获取指定表的字段信息,属性名称为key,所属字段为TableColumn属间.
	@Override
	public Map getColumnMsg(String dbIdentifier, String tableName, boolean isToLowerCase) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		// The 1<>1 predicate matches no row, so the query yields only the column metadata.
		String strSql = "select a.* from " + (tableName + " a where 1<>1");
		try {
			conn = getConnection(dbIdentifier);
			stmt = conn.prepareStatement(strSql);
			rs = stmt.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			// JDBC numbers result columns from 1, hence column = i + 1 in both loops.
			int columnCount = rsmd.getColumnCount();
			if (columnCount > 0) {
				// A linked map keeps the columns in the table's order.
				Map map = new LinkedHashMap(columnCount);
				if (isToLowerCase) {
					for (int i = 0; i < columnCount; i++) {
						int column = i + 1;
						String columnName = rsmd.getColumnName(column).toLowerCase();
						TableColumn tbcolumn = new TableColumn();
						tbcolumn.setColumnClassName(rsmd.getColumnClassName(column));
						tbcolumn.setColumnTypeName(rsmd.getColumnTypeName(column));
						tbcolumn.setNullable(rsmd.isNullable(column));
						tbcolumn.setColumnSize(rsmd.getColumnDisplaySize(column));
						map.put(columnName, tbcolumn);
					}
					return map;
				} else {
					for (int i = 0; i < columnCount; i++) {
						int column = i + 1;
						String columnName = rsmd.getColumnName(column);
						TableColumn tbcolumn = new TableColumn();
						tbcolumn.setColumnClassName(rsmd.getColumnClassName(column));
						tbcolumn.setColumnTypeName(rsmd.getColumnTypeName(column));
						tbcolumn.setNullable(rsmd.isNullable(column));
						tbcolumn.setColumnSize(rsmd.getColumnDisplaySize(column));
						map.put(columnName, tbcolumn);
					}
					return map;
				}
			}
			// A table with zero columns gives null, as does any exception.
			return null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every path, including the early returns, so the
			// connection, statement and result set are all passed to releaseDbResource.
			releaseDbResource(conn, stmt, rs);
		}
	}

	/**
	 * 执行查询，并用指定的结果转换器处理结果集
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @param resultSetProcessor
	 * @return 查询结果，出错时为null
	 */
	protected List executeQuery(String dbIdentifier, String strSQL, List lstConditions, ResultTransformer resultSetProcessor) {
		// A mismatch between the question marks and the conditions is only logged at debug level,
		// and the query still runs.
		boolean isSameNumber = checkQuestionNumber(strSQL, lstConditions);
		if (!isSameNumber) {
			if (logger.isDebugEnabled()) {
				logger.debug("Not compared SQL and parameters's number.");
			}
		}
		List rsLst = null;
		Session session = null;
		try {
			session = this.getCurrentSession();

			// The SQL is resolved for dbIdentifier before the native query is created, and the
			// transformer is set before list() runs.
			strSQL = this.parseHzSql(dbIdentifier, strSQL);

			Query pstmt = session.createSQLQuery(strSQL);
			pstmt.setResultTransformer(resultSetProcessor);
			setParameters(pstmt, lstConditions);
			rsLst = pstmt.list();

		} catch (InvalidIdentifierException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			logger.error("\r产生SQL异常，sql: " + strSQL);
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("\r产生异常，sql: " + strSQL);
			e.printStackTrace();
		}
		// Stays null when any exception was caught, which lets callers tell a failed query apart
		// from one that returned no rows.
		return rsLst;
	}

	private boolean existedXlob(ResultSet rs) throws SQLException {
		boolean flag = false;
		ResultSetMetaData rsmd = rs.getMetaData();
		int columnCount = rsmd.getColumnCount();
		for (int i = 0, columnIdx = 1; i < columnCount; i++, columnIdx++) {
			int columnType = rsmd.getColumnType(columnIdx);
			if (columnType == Types.CLOB) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private String getCompletedSql(String tableName, String fieldName, String condition) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("select ").append(fieldName);
		sbSql.append(" from ").append(tableName);
		// Trimmed, lower-cased check: "id = 5" becomes "select f from t where id = 5", while
		// "WHERE id = 5" is appended as given.
		if (condition.toLowerCase().trim().startsWith("where")) {
			sbSql.append(" ").append(condition);
		} else {
			sbSql.append(" where ").append(condition);
		}

		return sbSql.toString();
	}

	/**
	 * 根据原始SQL生成获取记录总数的SQL
	 * 
	 * @param strSQL
	 * @return
	 */
	private String getCountSQL(String strSQL) {
		// 将回车、回车换行、制表符、多个空格等特殊字符替换为空格,并将多个连续的空格，转化为一个空格
		String strSQL2 = strSQL.replaceAll("\\s+", " ").trim();

		// Matches a count(...) select with *, a column, alias.* or alias.column inside the
		// parentheses, e.g. "select count(t.id) from ".
		String regx = "select count\\s*\\(\\s*(\\*|\\w+|\\w+\\.\\*|\\w+\\.\\w+)\\s*\\)\\s+from\\s+";
		Pattern pt = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
		Matcher mc = pt.matcher(strSQL2);
		// Only a match at the very start counts, so a count inside a subquery does not make the
		// SQL a count query.
		if (mc.find() && mc.start() == 0) {// count查询
			return strSQL;
		} else {
			String reg2 = " order by ";
			Pattern ptOrderNo = Pattern.compile(reg2, Pattern.CASE_INSENSITIVE);
			Matcher mOrderNo = ptOrderNo.matcher(strSQL2);
			int indexOrderNo = -1;
			// Keeps the last " order by " found, so an order by in a subquery earlier in the text
			// is left in place.
			while (mOrderNo.find()) {
				indexOrderNo = mOrderNo.start();
			}

			// Example: "SELECT a FROM t ORDER BY a" is cut at the space before ORDER and becomes
			// "select count(*) from (SELECT a FROM t) a". Without an order by, the original text
			// is wrapped unchanged, line breaks included.
			if (indexOrderNo > 0) {
				strSQL2 = strSQL2.substring(0, indexOrderNo);
				strSQL = strSQL2;
			}

			StringBuffer sqlbuf = new StringBuffer(strSQL.length() + 30);
			sqlbuf.append("select count(*) from (");
			sqlbuf.append(strSQL);
			sqlbuf.append(") a");
			return sqlbuf.toString();
		}
	}

	private String getParsedSql(String dbIdentifier, String strSQL, int iPageNo, int iPageSize, List lstConditions) {
		try {
			// If resolving the SQL or getting the SQLParser fails, the catch returns whatever
			// strSQL held at that point, without paging.
			strSQL = this.parseHzSql(dbIdentifier, strSQL);

			SQLParser sqlParser = getSqlParser(dbIdentifier);
			return sqlParser.getPaginationSQL(strSQL, iPageNo, iPageSize, lstConditions);
		} catch (Exception e) {
			logger.debug(" 无法构建数据库分页SQL, 原因SQLParser类实例化失败!!");
			e.printStackTrace();
			return strSQL;
		}

	}

}
