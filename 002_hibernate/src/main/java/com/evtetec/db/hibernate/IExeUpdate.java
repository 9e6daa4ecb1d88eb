package com.evtetec.db.hibernate;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 本接口主要执行数据库新增、删除、修改操作
 * 
 */
public interface IExeUpdate {

	/**
	 *　实现对一个过程或一堆具有相同SQL、不同参数下的更新操作.
	 * 
	 * @param dbIdentifier
	 *            在应用程序中数据库的标志ID
	 * @param mapSqlParameters
	 *            存放多个LinkedHashMap的SQL参数对；
	 * 
	 * @return 当前所有Sql更新是否执行成功，true:表示这堆sql以及参数都没有错误，并且都执行成功，false:表示这堆sql以及参数最终没有执行成功
	 */
	public boolean executeMultiUpdate(String dbIdentifier, LinkedHashMap mapSqlParameters);

	/**
	 *　必须是保证在一次数据库连接下, 实现对一个过程或一堆不同的SQL、不同参数下的更新操作.
	 * 
	 * @param dbIdentifier
	 *            在应用程序中数据库的标志ID
	 * @param mapSqlParameters
	 *            存放多个LinkedHashMap的SQL参数对；
	 * @return 当前所有Sql更新是否执行成功，true:表示这堆sql以及参数都没有错误，并且都执行成功，false:表示这堆sql以及参数最终没有执行成功
	 */
	public boolean executeUpdate(String dbIdentifier, LinkedHashMap mapSqlParameters);

	/**
	 * 必须是保证在一次数据库连接下, 实现对一个SQL语句更新操作，不同的参数下。
	 * 
	 * @param dbIdentifier
	 *            数据库标志ID
	 * @param sql
	 *            更新的SQL语句
	 * @param lstParameters
	 *            更新参数
	 * @return 更新是否成功。
	 */
	public boolean executeUpdate(String dbIdentifier, String sql, List lstParameters);

	/**
	 * 更新blob对像.
	 * 
	 * @param dbIdentifier
	 * @param tableName
	 * @param columnName
	 * @param inputStream
	 * @param idValue
	 * @return 更新是否成功。
	 */
	public boolean updateBlob(String dbIdentifier, String tableName, String columnName, InputStream inputStream, String idValue);

	/**
	 * 更新clob对像.
	 * 
	 * @param dbIdentifier
	 * @param tableName
	 * @param columnName
	 * @param lstParameters
	 * @return 更新是否成功。
	 */
	public boolean updateClob(String dbIdentifier, String tableName, String columnName, List lstParameters);
}
