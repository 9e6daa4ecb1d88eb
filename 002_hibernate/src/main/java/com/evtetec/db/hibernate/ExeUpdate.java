/*
 * Runs native SQL updates on the current Hibernate session. Input is either one statement with its
 * parameters or a LinkedHashMap from SQL text to parameters, and map entries run in insertion
 * order. A map value is a flat parameter list; in executeMultiUpdate it may also be a list of such
 * lists, one per run of the same statement. Each SQL is resolved with parseHzSql, bound, executed
 * and flushed, and any failure is logged with a message built by getErrorMessage and rethrown as
 * HorizonException. After success, the statements and parameters are recorded in the current
 * context's operator log, if a context exists, while LOB updates go to an ILobProcessor chosen by
 * dbIdentifier.
 */
package com.evtetec.db.hibernate;

import com.evtetec.context.ContextFactoryProxy;
import com.evtetec.context.ContextSetter;
import com.evtetec.db.hibernate.lob.ILobProcessor;
import com.evtetec.exception.HorizonException;
import com.evtetec.module.OperatorLogContext;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class ExeUpdate extends ExeBase implements IExeUpdate {

	private static Logger logger = Logger.getLogger(ExeUpdate.class.getName());

	/**
	 * 执行批量的更新
	 */
	@Override
	public boolean executeMultiUpdate(String dbIdentifier, LinkedHashMap mapSqlParameters) {

		boolean flag = false;

		String sql = null;
		List lstParameters = null;

		Session session = null;
		Query pstmt = null;
		try {
			// 获得数据库连接
			session = getCurrentSession();

			// Map keys are unique, so a given SQL text appears once; running it repeatedly with
			// different values takes a list of lists.
			Iterator it = mapSqlParameters.keySet().iterator();
			while (it.hasNext()) {
				sql = (String) it.next();
				List rowsParameters = (List) mapSqlParameters.get(sql);
				// An error message names these, or the row of a batch that failed.
				lstParameters = rowsParameters;

				sql = this.parseHzSql(dbIdentifier, sql);
				pstmt = session.createSQLQuery(sql);

				// Null or empty parameters run the statement once without binding anything.
				if ((rowsParameters != null) && (!rowsParameters.isEmpty())) {
					Object obj = rowsParameters.get(0);
					// 检测是否为批处理：
					if (obj instanceof List) {
						int len = rowsParameters.size();
						for (int i = 0; i < len; i++) {
							lstParameters = (List) rowsParameters.get(i);
							// 检测SQL和参数个数是否相等：
							boolean isSameNumber = checkQuestionNumber(sql, lstParameters);
							// Unlike the other executeUpdate methods, a count mismatch here aborts
							// the whole call; the SQLException is wrapped in HorizonException by
							// the catch below.
							if (!isSameNumber) {
								throw new SQLException("Not compared SQL and parameter's number.\rParameter number: " + lstParameters.size() + ", SQL: " + sql);
							}
							// 设置参数：
							setParameters(pstmt, lstParameters);
							pstmt.executeUpdate();
						}

						// Flushes after each batch's rows; the flush after the loop covers
						// statements that ran only once.
						session.flush();

						continue;
					} else {
						setParameters(pstmt, rowsParameters);
						pstmt.executeUpdate();
					}
				} else {
					pstmt.executeUpdate();
				}
			}

			session.flush();

			flag = true;
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
			// sql and lstParameters name the statement and row that failed; passing the full map
			// adds a numbered listing of every statement.
			String msg = getErrorMessage(sql, lstParameters, mapSqlParameters, dbIdentifier);
			logger.error(msg);
			throw new HorizonException(msg, ex);
		}

		// Reached only on success, so a failed call records nothing in the operator log.
		putLoggedSqlMap(mapSqlParameters);
		return flag;
	}

	/**
	 * 执行更新表，LinkedHashMap存放多个更新语句或者一个带有多个批处理参数的更新语句。
	 */
	@Override
	public boolean executeUpdate(String dbIdentifier, LinkedHashMap mapSqlParameters) {

		boolean flag = false;

		String sql = null;
		List lstParameters = null;

		Session session = null;
		Query pstmt = null;
		try {
			// 获得数据库连接
			session = getCurrentSession();

			Iterator it = mapSqlParameters.keySet().iterator();
			while (it.hasNext()) {
				sql = (String) it.next();
				// Each value is bound here as one flat list; this method has no batch form.
				lstParameters = (List) mapSqlParameters.get(sql);

				sql = this.parseHzSql(dbIdentifier, sql);
				pstmt = session.createSQLQuery(sql);
				flag = update(pstmt, sql, lstParameters);

				// Flushed after each statement, so its changes are sent before the next SQL is
				// resolved.
				session.flush();
				if (!flag) {
					break;
				}
			}

		} catch (Exception ex) {
			flag = false;
			logger.error(ex.getMessage());
			ex.printStackTrace();
			String msg = getErrorMessage(sql, lstParameters);
			logger.error(msg);
			throw new HorizonException(msg, ex);
		}

		putLoggedSqlMap(mapSqlParameters);

		return flag;
	}

	@Override
	public boolean executeUpdate(String dbIdentifier, String sql, List lstParameters) {

		boolean flag = false;

		Session session = null;
		Query pstmt = null;
		try {

			session = this.getCurrentSession();

			// From here sql holds the resolved text, and that text is what the operator log
			// receives; the map-based methods log their original keys.
			sql = this.parseHzSql(dbIdentifier, sql);

			pstmt = session.createSQLQuery(sql);

			flag = update(pstmt, sql, lstParameters);

			session.flush();
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
			String msg = getErrorMessage(sql, lstParameters);
			logger.error(msg);
			throw new HorizonException(msg, ex);
		}

		putLoggedSqlMapBySqlAndParameters(sql, lstParameters);

		return flag;
	}

	private boolean update(Query query, String sql, List lstParameters) throws SQLException {

		// 检测SQL和参数个数是否相等：
		boolean isSameNumber = checkQuestionNumber(sql, lstParameters);
		// A mismatch is only logged at debug level, and binding and execution still go ahead.
		if (!isSameNumber) {
			logger.debug(" SQL: Not compared SQL and parameters's number.");
		}
		boolean flag = false;
		try {
			setParameters(query, lstParameters);
			query.executeUpdate();
			// Set only after executeUpdate returns, so a failure throws rather than returning
			// false.
			flag = true;

		} catch (SQLException ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
			String msg = getErrorMessage(sql, lstParameters);
			logger.error(msg);
			throw new HorizonException(msg, ex);
		}
		return flag;
	}

	@Override
	public boolean updateBlob(String dbIdentifier, String tableName, String columnName, InputStream inputStream, String idValue) {
		boolean flag = false;
		try {
			// 获得数据库连接
			Session session = getCurrentSession();

			// The processor matches dbIdentifier's database and works with the current session;
			// its boolean result is returned as is.
			ILobProcessor xlobPro = getLobProcessor(dbIdentifier);
			flag = xlobPro.updateBlob(session, tableName, columnName, inputStream, idValue);

		} catch (Exception e) {
			e.printStackTrace();
			throw new HorizonException(e.getMessage(), e);
		}
		return flag;
	}

	@Override
	public boolean updateClob(String dbIdentifier, String tableName, String columnName, List lstParameters) {
		boolean flag = false;
		try {
			// 获得数据库连接
			Session session = getCurrentSession();

			ILobProcessor xlobPro = getLobProcessor(dbIdentifier);
			flag = xlobPro.updateClob(session, tableName, columnName, lstParameters);

		} catch (Exception e) {
			e.printStackTrace();
			throw new HorizonException(e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 将已执行的sql语句及参数记入当前上下文的操作日志
	 * 
	 * @param mapSqlParameters
	 */
	private void putLoggedSqlMap(LinkedHashMap mapSqlParameters) {
		// With no context nothing is recorded; an operator log context is created on first use and
		// stored on the setter.
		ContextSetter setter = ContextFactoryProxy.getAbstractContext();
		if (setter != null) {
			OperatorLogContext logContext = setter.getOperatorLogContext();
			if (logContext == null) {
				logContext = new OperatorLogContext();
				setter.setOperatorLogContext(logContext);
			}
			logContext.putOperateSqlAndParameters(mapSqlParameters);
		}
	}

	/**
	 * 将单条sql语句及参数记入当前上下文的操作日志
	 * 
	 * @param sql
	 * @param lstParameters
	 */
	private void putLoggedSqlMapBySqlAndParameters(String sql, List lstParameters) {
		// Wraps a single statement in a one-entry map, the same shape the map-based methods pass
		// to putLoggedSqlMap.
		LinkedHashMap mapSqlParameters = new LinkedHashMap(1);
		mapSqlParameters.put(sql, lstParameters);
		putLoggedSqlMap(mapSqlParameters);
	}

	private String getErrorMessage(String sql, List lstParameters) {
		return getErrorMessage(sql, lstParameters, null, null);
	}

	/**
	 * 获得error情况下的信息
	 * 
	 * @param sql
	 * @param lstParameters
	 * @param mapSqlParameters
	 * @param dbIdentifier
	 * @return
	 */
	private String getErrorMessage(String sql, List lstParameters, LinkedHashMap mapSqlParameters, String dbIdentifier) {
		StringBuffer sb = new StringBuffer();
		sb.append("执行SQL语句时发生异常 [Occured exception when execute the sql]");
		String enter = "\n\r";
		if (sql != null) {
			sb.append(enter).append("   SQL语句: ").append(sql);
		}

		if ((lstParameters != null) && (lstParameters.size() > 0)) {
			sb.append(enter).append("   SQL参数:");
			zuheSqlParameter(sb, lstParameters);
		}

		// A null map, as passed by the two-argument overload, ends the message after the failing
		// SQL and its parameters.
		if (mapSqlParameters == null) {// 非一次事务中
			return sb.toString();
		}
		// 以下仅用于一次事务中

		sb.append(enter).append("以上是最后执行的SQL及SQL参数；以下是全部的SQL及SQL参数:");
		sb.append(enter).append("----- SQL & Parmeters -----[START]");

		int sqlIndex = 1;
		Iterator it = mapSqlParameters.keySet().iterator();
		while (it.hasNext()) {
			sql = (String) it.next();
			List rowsParameters = (List) mapSqlParameters.get(sql);

			sb.append(enter).append(sqlIndex).append(". SQL语句: ").append(sql);
			sqlIndex++;

			if ((rowsParameters != null) && (!rowsParameters.isEmpty())) {
				Object obj = rowsParameters.get(0);
				// 检测是否为批处理：
				if (obj instanceof List) {
					int len = rowsParameters.size();
					for (int i = 0; i < len; i++) {
						sb.append(enter).append("    (").append(i + 1).append(") SQL参数:");
						lstParameters = (List) rowsParameters.get(i);
						zuheSqlParameter(sb, lstParameters);
					}
					continue;
				} else {
					sb.append(enter).append("    (1) SQL参数:");
					zuheSqlParameter(sb, rowsParameters);
				}
			} else {
				sb.append(enter).append("    没有SQL参数。");
			}
		}
		sb.append(enter).append("----- SQL & Parmeters -----[ END ]");
		return sb.toString();
	}

	private void zuheSqlParameter(StringBuffer stringBuffer, List lstParameters) {
		if ((lstParameters != null) && (!lstParameters.isEmpty())) {
			String separator = " , ";
			// append(Object) writes each value as String.valueOf gives it, so [1, null] yields " {
			// 1 , null }"; a null or empty list gets the no-parameter text instead.
			stringBuffer.append(" { ").append(lstParameters.get(0));
			int len = lstParameters.size();
			for (int i = 1; i < len; i++) {
				stringBuffer.append(separator).append(lstParameters.get(i));
			}
			stringBuffer.append(" }");
			return;
		}
		stringBuffer.append("没有SQL参数。");
	}

}
