/*
 * Writes data objects into database tables through the current Hibernate session's connection,
 * choosing an INSERT or an UPDATE for each object. saveObjectData walks each table name and its
 * objects and reads the table's columns from the metadata of a query that returns no rows. Each
 * column name becomes a getter name through formatColumnName, and the value of each getter whose
 * return type isParameterTypes accepts is bound to the SQL. A non-blank id already present in the
 * table leads to an update; any other object is inserted, and a blank id is first replaced by a
 * new one. Auto-commit is off for the whole call and restored in finally, and the SQL with its
 * parameters goes to the operator log context when the last executed statement changed exactly one
 * row.
 */
package com.evtetec.db.hibernate;

import com.evtetec.context.ContextFactoryProxy;
import com.evtetec.exception.HorizonException;
import com.evtetec.module.OperatorLogContext;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * <p>Title: 根据对象保存数据到数据库</p>
 * <p>Description: 根据表名和数据对象，保存本对象到数据库</p>
 */
public class Object2Database extends ExeBase implements IObject2Database {
	
	/**
	 * Log4j日志器
	 */
	final static private Logger LOGGER = Logger.getLogger(Object2Database.class);
	
	/**
	 * 逗号
	 */
	final private String COMMA = ",";
	/**
	 * 问号+逗号
	 */
	final private String QUESTION_MARK = "?,";
	
	/**
	 * <p>Description: 根据表名和数据对象，保存本对象到数据库</p>
	 * @param dataSourceIdentifier 数据库标识，不能为空
	 * @param mapTableNameAndDataObjects Map<数据表名, 对应的数据对象, ...>
	 * @see com.evtetec.db.hibernate.IObject2Database#saveObjectData(java.lang.String, java.util.LinkedHashMap)
	 */
	@Override
	public boolean saveObjectData(final String dataSourceIdentifier, final LinkedHashMap mapTableNameAndDataObjects) {
		// Both checks run before any session or connection is touched, so bad input fails without
		// opening a transaction.
		if(dataSourceIdentifier == null || dataSourceIdentifier.trim().length() == 0){
			throw new HorizonException("数据库标识为空[dataSourceIdentifier is null]");
		}
		if (mapTableNameAndDataObjects == null || mapTableNameAndDataObjects.isEmpty()) {
			throw new HorizonException("包含表名和数据对象的Map对象为null或空。");
		}
		// Each executed statement overwrites this flag, so after the loops it reflects only the
		// most recently executed INSERT or UPDATE; an exception forces it to false.
		boolean isOk = false;
		// Defaults to true so that finally, if getAutoCommit was never reached, still has a value
		// to restore; that branch only runs when conn is non-null.
		boolean oldAutoCommit = true;
		Connection conn = null;
		Session session = null;
		Query countQuery = null;
		Query pstmt = null;
		PreparedStatement columnStmt = null;
		ResultSet rs = null;
		List result = null;

		try {
			String methodName = null;
			String paraTypeName = null;
			String columnName = null;
			// 为更新数据使用
			StringBuffer sbUpdateSql = new StringBuffer();
			// 为新增数据使用
			StringBuffer sbAddSql = new StringBuffer();
			// 为新增数据使用
			StringBuffer sbAddParamSql = new StringBuffer();
			// 判断是否根据Id更新或保存数据
			int iCount = 0;
			// 操作日志使用的SQL和参数Map
			final LinkedHashMap logMap = new LinkedHashMap(mapTableNameAndDataObjects.size());
			// 获得当前基于当前线程的Session对象
			session = super.getCurrentSession();
			// 取得Connection对象
			conn = session.connection();
			// 保存原有事物行为
			oldAutoCommit = conn.getAutoCommit();
			// With auto-commit off, every statement of this call stays in one transaction until
			// finally either rolls back or restores the old setting.
			conn.setAutoCommit(false);	//事物对象非自动提交

			Object keyTableName = null;
			String primaryId = null;
			// Tables are handled in the LinkedHashMap's insertion order, so the caller controls
			// which table is written first.
			for (Iterator it = mapTableNameAndDataObjects.keySet().iterator(); it.hasNext();) {
				keyTableName = it.next();
				if (keyTableName == null) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("非法的数据表名：null");
					}
					continue;
				}
				// A non-String key throws instead of being skipped; the generic catch rewraps it
				// and finally rolls back any writes already made by this call.
				if (!(keyTableName instanceof String)) {
					throw new HorizonException("非法的数据表名：不是String类型。");
				}
				String tableName = (String) keyTableName;
				tableName = tableName.trim();
				if (tableName.length() == 0) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.error("数据表名为空。");
					}
					continue;
				}

				// The lookup uses the untrimmed key, because the trimmed name is only used to
				// build SQL.
				Object tmpDataObjects = mapTableNameAndDataObjects.get(keyTableName);
				if (tmpDataObjects == null) {
					LOGGER.error("数据对象为null；对应的数据表名：" + tableName);
					continue;
				}
				
				//========得到数据对象===========
				Object[] dataObjects = null;
				// The value may be an array, a List, or one bare object; all three become an array
				// so the loop below handles them the same way.
				if (tmpDataObjects instanceof Object[]) {
					dataObjects = (Object[]) tmpDataObjects;
				}else if (tmpDataObjects instanceof List) {
					List lst = (List)tmpDataObjects;
					dataObjects = lst.toArray();
				}else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(new StringBuilder("Data object: ").append(tmpDataObjects.getClass().getName()).toString());
					}
					dataObjects = new Object[]{tmpDataObjects}; 
				}
				

				//参数的总集合
				final List lstLogTotalParam = new ArrayList(mapTableNameAndDataObjects.size());
				// logParam holds one object's bound values; each one is appended to
				// lstLogTotalParam, and every SQL built for this table is mapped to that same list
				// in logMap.
				List logParam = null; 
	
				
				int len = dataObjects.length;
				Object dataObject = null;
				Class objClass = null;
				for (int k = 0; k < len; k++) {
					dataObject = dataObjects[k];
					if (dataObject == null) {
						LOGGER.error("数据对象为null，索引值：" + k + "；对应的数据表名：" + tableName);
						continue;
					}
					objClass = dataObject.getClass();
					// getMethods returns public methods, inherited ones included, so getters
					// declared on a superclass also match columns.
					Method[] ms = objClass.getMethods();
					// A missing public getId throws NoSuchMethodException; a getId that does not
					// return a String fails on the cast and reaches the generic catch.
					Method getId = objClass.getMethod("getId");
					primaryId = (String) getId.invoke(dataObject);
					
					//========根据Id判断新增还是更新===========
					iCount = 0;
					// A blank or null id skips the lookup, keeps iCount at 0 and leads to an
					// insert.
					if (primaryId != null && primaryId.trim().length() > 0) {
						countQuery = session.createSQLQuery("SELECT count(a.ID) FROM " + tableName + " a WHERE a.ID=?");
						// 设置参数
						countQuery.setString(0, primaryId);
						// 执行SQL查询，并获取执行结果
						result = countQuery.list();
						// Any count above zero sends the object down the update branch; an empty
						// result keeps the insert branch.
						if (result != null && result.size() > 0) {
							// The count comes back as whatever Number the database gives, such as
							// BigDecimal on Oracle or BigInteger on H2, MySQL and PostgreSQL.
							iCount = ((Number) result.get(0)).intValue();
						}
					} else {
						// The object needs a public setId(String), or NoSuchMethodException aborts
						// the whole call; the new value is stored in the object itself, so the
						// INSERT below binds it through getId.
						Method setIdMethod = objClass.getMethod("setId", String.class);
						setIdMethod.invoke(dataObject, Access.getUUID());
					}
					// The condition 1<>1 returns no rows; the query exists only to read the
					// table's column names, types and nullability.
					columnStmt = conn.prepareStatement("SELECT a.* FROM " + tableName + " a WHERE 1<>1");	//从数据库获取字段
					rs = columnStmt.executeQuery();
					if (iCount == 0) {	// 新增
						ResultSetMetaData rsmd = rs.getMetaData();
						int columnCount = rsmd.getColumnCount();
						// First pass: list each column that has a getter of an allowed type, and
						// add one placeholder for it. Columns without such a getter are left out
						// of the INSERT.
						for (int i = 0; i < columnCount; i++) {
							columnName = rsmd.getColumnName(i + 1).toLowerCase();
							methodName = formatColumnName("get", columnName);
							int methodCount = ms.length;
							for (int j = 0; j < methodCount; j++) {
								if (ms[j].getName().equals(methodName)) {
									paraTypeName = ms[j].getReturnType().getName();
									if (isParameterTypes(paraTypeName)) {
										appendAddSql(sbAddSql, sbAddParamSql, columnName);
									}
								}
							}
						}
						// If no column matched a getter, nothing is executed for this object and
						// isOk keeps its previous value.
						if (sbAddSql != null && sbAddSql.length() > 0) {
							String addSql = sbAddSql.toString();
							// This drops the trailing comma left by appendAddSql. For example,
							// "id,name," becomes "id,name" and "?,?," becomes "?,?".
							addSql = addSql.substring(0, addSql.length() - 1);
							String addParamSql = sbAddParamSql.toString();
							addParamSql = addParamSql.substring(0, addParamSql.length() - 1);
							StringBuilder insertSqlStr = new StringBuilder("insert into ").append(tableName).append(" (")
									.append(addSql).append(") values (").append(addParamSql).append(")");
							final String mainSql = insertSqlStr.toString();
							// 创建模板
							pstmt = session.createSQLQuery(mainSql);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("保存对象到数据库-赋值SQL: [").append(mainSql).append("]").toString());
							}
							////-------- 为pstmt赋值-----------------
							logParam = new ArrayList();  //每一个对象的单独参数
							// Hibernate's positional parameters start at 0 here, and the index
							// advances only when a value is bound, so the Nth bound value fills
							// the Nth placeholder built in the first pass.
							int columnIndex = 0;
							for (int i = 0; i < rsmd.getColumnCount(); i++) {
								columnName = rsmd.getColumnName(i + 1).toLowerCase();
								methodName = formatColumnName("get", columnName);
								int methodCount = ms.length;
								for (int j = 0; j < methodCount; j++) {
									if (ms[j].getName().equals(methodName)) {
										Class[] clazz = ms[j].getParameterTypes();
										// Getters taking more than one argument are passed over,
										// since invoke is called without arguments.
										if (clazz != null && clazz.length > 1) {
											continue;
										}

										paraTypeName = ms[j].getReturnType().getName();
										if (isParameterTypes(paraTypeName)) {
											// In the insert a null boxed number is bound as 0, so
											// a missing value is stored as zero, not SQL NULL.
											if (paraTypeName.equals("int") || paraTypeName.equals("java.lang.Integer")) {
												Integer intvalue = (Integer) ms[j].invoke(dataObject);
												int value = (intvalue == null) ? 0 : intvalue.intValue();
												pstmt.setInteger(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Integer(value));
											} else if (paraTypeName.equals("long") || paraTypeName.equals("Long")) {
												Long lngvalue = (Long) ms[j].invoke(dataObject);
												long value = (lngvalue == null) ? 0 : lngvalue.longValue();
												pstmt.setLong(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Long(value));
											} else if (paraTypeName.equals("double") || paraTypeName.equals("Double")) {
												Double dvalue = (Double) ms[j].invoke(dataObject);
												double value = (dvalue == null) ? 0 : dvalue.doubleValue();
												pstmt.setDouble(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Double(value));
											} else if (paraTypeName.equals("float") || paraTypeName.equals("Float")) {
												Float fvalue = (Float) ms[j].invoke(dataObject);
												float value = (fvalue == null) ? 0 : fvalue.floatValue();
												pstmt.setFloat(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Float(value));
											} else if (paraTypeName.equals("java.lang.String")) {
												String strvalue = (String) ms[j].invoke(dataObject);
												pstmt.setString(columnIndex, strvalue);
												columnIndex = columnIndex + 1;
												logParam.add(strvalue);
											} else if (paraTypeName.equals("java.util.Date")) {
												Date dateVar = (Date) ms[j].invoke(dataObject);
												Timestamp timestampVar = null;
												// A java.util.Date is bound as a Timestamp so the
												// time of day survives; null stays null.
												if (dateVar != null) {
													timestampVar = new Timestamp(dateVar.getTime());
												}
												pstmt.setTimestamp(columnIndex, timestampVar);
												columnIndex = columnIndex + 1;
												logParam.add(timestampVar);
											} else if (paraTypeName.equals("java.sql.Date")) {
												java.sql.Date datevalue = (java.sql.Date) ms[j].invoke(dataObject);
												pstmt.setDate(columnIndex, datevalue);
												columnIndex = columnIndex + 1;
												logParam.add(datevalue);
											} else if (paraTypeName.equals("java.sql.Timestamp")) {
												Timestamp timestampVar = (Timestamp) ms[j].invoke(dataObject);
												// isNullable returns 1
												// (ResultSetMetaData.columnNullable) only for
												// columns known to accept NULL; for NOT NULL or
												// unknown columns a null Timestamp is replaced by
												// the current time.
												if (rs.getMetaData().isNullable(i + 1) != 1) {
													if (timestampVar == null) {
														timestampVar = new Timestamp(System.currentTimeMillis());
													}
												}
												pstmt.setTimestamp(columnIndex, timestampVar);
												columnIndex = columnIndex + 1;
												logParam.add(timestampVar);
											}
										}
									}
								}
							}
							// The parameters are recorded before the statement runs, so a failing
							// statement still leaves its entry in logMap, although an exception
							// then skips the log step.
							lstLogTotalParam.add(logParam);
							logMap.put(mainSql, lstLogTotalParam); 

							int rowNum = pstmt.executeUpdate();
							// Exactly one affected row counts as success; 0 or more than 1 sets
							// isOk to false.
							isOk = (rowNum == 1);
						}
						// The buffers are shared across all objects and tables, so they are
						// emptied here or the next object's INSERT would repeat these columns.
						sbAddSql.delete(0, sbAddSql.length());
						sbAddParamSql.delete(0, sbAddParamSql.length());
					} else {	// 更新
						ResultSetMetaData rsmd = rs.getMetaData();
						// The update uses two passes over the same columns: the first builds the
						// SET clause and the second binds values, and both apply the same skip
						// rules so placeholders and values stay aligned.
						int columnCount = rsmd.getColumnCount();
						
						//先行过滤没有数据的字段
						for (int i = 0; i < columnCount; i++) {
							columnName = rsmd.getColumnName(i + 1).toLowerCase();
							methodName = formatColumnName("get", columnName);
							int methodCount = ms.length;
							for (int j = 0; j < methodCount; j++) {
								if (ms[j].getName().equals(methodName)) {
									Class[] clazz = ms[j].getParameterTypes();
									if (clazz != null && clazz.length > 1) {
										continue;
									}
									paraTypeName = ms[j].getReturnType().getName();
									if (isParameterTypes(paraTypeName)) {
										if (paraTypeName.equals("int") || paraTypeName.equals("java.lang.Integer")) {
											Integer intvalue = (Integer) ms[j].invoke(dataObject);
											// The break leaves the getter search for this column
											// before appendUpdateSql, so a value of -9 (or null
											// for the object types) leaves the column unchanged in
											// the database.
											if (intvalue == -9)
												break;
										} else if (paraTypeName.equals("long") || paraTypeName.equals("Long")) {
											Long lngvalue = (Long) ms[j].invoke(dataObject);
											if (lngvalue == -9)
												break;
										} else if (paraTypeName.equals("double") || paraTypeName.equals("Double")) {
											Double dvalue = (Double) ms[j].invoke(dataObject);
											if (dvalue == -9)
												break;
										} else if (paraTypeName.equals("float") || paraTypeName.equals("Float")) {
											Float fvalue = (Float) ms[j].invoke(dataObject);
											if (fvalue == -9)
												break;
										} else if (paraTypeName.equals("java.lang.String")) {
											String strvalue = (String) ms[j].invoke(dataObject);
											if (strvalue == null)
												break;
										} else if (paraTypeName.equals("java.util.Date")) {
											Date dateVar = (Date) ms[j].invoke(dataObject);
											if (dateVar == null)
												break;
										} else if (paraTypeName.equals("java.sql.Date")) {
											java.sql.Date datevalue = (java.sql.Date) ms[j].invoke(dataObject);
											if (datevalue == null)
												break;
										} else if (paraTypeName.equals("java.sql.Timestamp")) {
											Timestamp timestampVar = (Timestamp) ms[j].invoke(dataObject);
											if (timestampVar == null)
												break;
										}
										// Reached only when no skip rule fired; for example, with
										// columns id, name and age where name is null, the SET
										// clause becomes "id=?,age=?,".
										appendUpdateSql(sbUpdateSql, columnName + "=?");
									}
								}
							}
						}
						if (sbUpdateSql != null && sbUpdateSql.length() > 0) {
							String updateSql = sbUpdateSql.toString();
							updateSql = updateSql.substring(0, updateSql.length() - 1);
							// Continuing that example on table T: "UPDATE T SET id=?,age=? WHERE
							// ID=?", bound as (id, age, id).
							String sqlStr = "UPDATE " + tableName + " SET " + updateSql + " WHERE ID=?";
							pstmt = session.createSQLQuery(sqlStr);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("保存对象到数据库-赋值SQL: [").append(sqlStr).append("]").toString());
							}
							int columnIndex = 0;
							logParam = new ArrayList();  //每一个对象的单独参数
							columnCount = rsmd.getColumnCount();
							// Second pass: bind values in column order, using the same -9 and null
							// checks as the first pass so the placeholder count matches.
							for (int i = 0; i < columnCount; i++) {
								columnName = rsmd.getColumnName(i + 1).toLowerCase();
								methodName = formatColumnName("get", columnName);
								int methodCount = ms.length;
								for (int j = 0; j < methodCount; j++) {
									if (ms[j].getName().equals(methodName)) {
										Class[] clazz = ms[j].getParameterTypes();
										if (clazz != null && clazz.length > 1) {
											continue;
										}

										paraTypeName = ms[j].getReturnType().getName();
										if (isParameterTypes(paraTypeName)) {
											if (paraTypeName.equals("int") || paraTypeName.equals("java.lang.Integer")) {
												Integer intvalue = (Integer) ms[j].invoke(dataObject);
												if (intvalue == -9)
													break;
													int value = intvalue;
													pstmt.setInteger(columnIndex, value);
													columnIndex = columnIndex + 1;
													logParam.add(new Integer(value));
											} else if (paraTypeName.equals("long") || paraTypeName.equals("Long")) {
												Long lngvalue = (Long) ms[j].invoke(dataObject);
												if (lngvalue == -9)
													break;
												long value = lngvalue;
												pstmt.setLong(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Long(value));
											} else if (paraTypeName.equals("double") || paraTypeName.equals("Double")) {
												Double dvalue = (Double) ms[j].invoke(dataObject);
												if (dvalue == -9)
													break;
												double value = dvalue;
												pstmt.setDouble(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Double(value));
											} else if (paraTypeName.equals("float") || paraTypeName.equals("Float")) {
												Float fvalue = (Float) ms[j].invoke(dataObject);
												if (fvalue == -9)
													break;
												float value = fvalue;
												pstmt.setFloat(columnIndex, value);
												columnIndex = columnIndex + 1;
												logParam.add(new Float(value));
											} else if (paraTypeName.equals("java.lang.String")) {
												String strvalue = (String) ms[j].invoke(dataObject);
												if (strvalue == null)
													break;
													pstmt.setString(columnIndex, strvalue);
													columnIndex = columnIndex + 1;
													logParam.add(strvalue);
											} else if (paraTypeName.equals("java.util.Date")) {
												Date dateVar = (Date) ms[j].invoke(dataObject);
												Timestamp timestampVar = null;
												if (dateVar == null)
													break;
												timestampVar = new Timestamp(dateVar.getTime());
												pstmt.setTimestamp(columnIndex, timestampVar);
												columnIndex = columnIndex + 1;
												logParam.add(timestampVar);
											} else if (paraTypeName.equals("java.sql.Date")) {
												java.sql.Date datevalue = (java.sql.Date) ms[j].invoke(dataObject);
												if (datevalue == null)
													break;
												pstmt.setDate(columnIndex, datevalue);
												columnIndex = columnIndex + 1;
												logParam.add(datevalue);
											} else if (paraTypeName.equals("java.sql.Timestamp")) {
												Timestamp timestampVar = (Timestamp) ms[j].invoke(dataObject);
												if (timestampVar == null)
													break;
												pstmt.setTimestamp(columnIndex, timestampVar);
												columnIndex = columnIndex + 1;
													logParam.add(timestampVar);
											}
										}
									}
								}
							}
							// The id fills the final placeholder in the WHERE clause, right after
							// the last SET value.
							pstmt.setString(columnIndex, primaryId);
							int rowNum = pstmt.executeUpdate();
							isOk = (rowNum == 1);
							lstLogTotalParam.add(logParam);
							logMap.put(sqlStr, lstLogTotalParam);
						}
						sbUpdateSql.delete(0, sbUpdateSql.length());
					}
					// Called once per object, because columnStmt and rs are replaced on every
					// iteration.
					releaseDbResource(null, columnStmt, rs);
				}
			}// end of for
			// Only a successful last statement hands the log map to the operator log context; a
			// missing context is logged at debug level and does not fail the save.
			if(isOk){
				OperatorLogContext ologCtx = ContextFactoryProxy.getAbstractContext().getOperatorLogContext();
				if(ologCtx == null){
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("未获得操作日志上下文对象。");
					}
					// Returning here still runs finally, so auto-commit is restored on this path
					// too.
					return isOk;
				}
				ologCtx.putOperateSqlAndParameters(logMap);
			}
		} catch (NoSuchMethodException nsme) {
			// Reflection, cast and SQL failures are logged and rethrown as HorizonException with
			// the cause attached; isOk is cleared first so finally rolls back.
			isOk = false;
			LOGGER.error(nsme.getMessage());
			nsme.printStackTrace();
			throw new HorizonException(nsme.getMessage(), nsme);
		} catch (Exception ex) {
			isOk = false;
			LOGGER.error(ex.getMessage());
			ex.printStackTrace();
			throw new HorizonException(ex.getMessage(), ex);
		} finally {
			// Auto-commit is restored even after an exception. Failures while restoring are only
			// logged, so they never mask the original exception. Restoring auto-commit commits, so
			// the writes of a call that failed are rolled back first, unless the caller's own
			// transaction holds them.
			if (conn != null) {
				try {
					if (!isOk && oldAutoCommit) {
						conn.rollback();
					}
					//恢复到原来事务状态
					conn.setAutoCommit(oldAutoCommit);
				} catch (SQLException sqlEx) {
					LOGGER.error(sqlEx.getMessage());
					sqlEx.printStackTrace();
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage());
					ex.printStackTrace();
				}
			}
			// Releases the last statement and result set again on every exit path, including those
			// that left the loop early through an exception.
			releaseDbResource(null, columnStmt, rs);
		}
		// Reached when no exception occurred; false means the last executed statement did not
		// change exactly one row, or nothing was executed.
		return isOk;
	}

	/**
	 * <p>Description: 判断是否为允许保存的数据类型</p>
	 */
	private boolean isParameterTypes(final String parameterType) {
		// The check uses the return type's fully qualified name, or the bare name for primitives;
		// only the keys of allowedDataType are read.
		return allowedDataType.containsKey(parameterType);
	}

	/**
	 * <p>Description: 追加更新SQL的字段片段</p>
	 */
	private void appendUpdateSql(StringBuffer sbSql, String para) {
		// Leaves a trailing comma after each fragment, which the caller strips before building the
		// UPDATE.
		sbSql.append(para).append(COMMA);
	}

	/**
	 * <p>Description: 追加保存SQL的字段及问号</p>
	 */
	private void appendAddSql(StringBuffer sbSql, StringBuffer sbParamSql, String para) {
		// The column list and the placeholder list grow together, so both always hold the same
		// number of entries.
		sbSql.append(para).append(COMMA);
		sbParamSql.append(QUESTION_MARK);
	}

	/**
	 * <p>Description: 将下划线分隔的字段名转换为带前缀的方法名</p>
	 */
	private String formatColumnName(String prefixMethodName, String columnName) {
		// Example: prefix "get" with column "create_time" splits into "create" and "time" and
		// gives "getCreateTime". Callers pass lowercase names, so only the first letter of each
		// part becomes upper case.
		StringBuffer sb = new StringBuffer(prefixMethodName);
		String[] split = columnName.split("_");

		int len = split.length;
		String str = null;
		for (int i = 0; i < len; i++) {
			str = split[i];
			// An empty part, as from a leading or doubled underscore, makes substring(0, 1) throw
			// StringIndexOutOfBoundsException, which aborts the save.
			String tmp = str.substring(0, 1).toUpperCase();
			str = str.substring(1);
			sb.append(tmp).append(str);
		}
		return sb.toString();
	}

	/**
	 * 数据对象类型Map
	 */
	private static Map allowedDataType = new HashMap();
	static {
		// Each value is the map itself and serves only as a filler; the keys are the return type
		// names that saveObjectData binds.
		allowedDataType.put("int", allowedDataType);
		allowedDataType.put("long", allowedDataType);
		allowedDataType.put("double", allowedDataType);
		allowedDataType.put("float", allowedDataType);
		allowedDataType.put("Integer", allowedDataType);
		allowedDataType.put("java.lang.Integer", allowedDataType);
		allowedDataType.put("java.lang.String", allowedDataType);
		allowedDataType.put("java.util.Date", allowedDataType);
		allowedDataType.put("java.sql.Date", allowedDataType);
		allowedDataType.put("java.sql.Timestamp", allowedDataType);
	}
}
