package com.evtetec.db.hibernate;

import java.util.List;
import java.util.Map;

/**
 * 本接口主要执行查询操作
 * 
 * 执行SQL查询相关的方法
 * 
 */
public interface IExeQuery {

	//******************** 获取所有表记录 ***************************

	/**
	 * 获取多条list类型纪录.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @return List列表，每条记录为List，其中的值依次为字段的值。
	 */
	public List getMultiList(String dbIdentifier, String strSQL, List lstConditions);

	/**
	 * 获取多条list类型纪录，分页用法.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @param iPageNo
	 * @param iPageSize
	 * @return List列表，每条记录为List，其中的值依次为字段的值。
	 */
	public List getPagingList(String dbIdentifier, String strSQL, List lstConditions, int iPageNo, int iPageSize);

	//******************** 获取所有表记录 ***************************

	/**
	 * 获取多条map类型纪录.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @return List列表，每条记录为Map，其key为字段名，value为字段值。
	 */
	public List getMultiMap(String dbIdentifier, String strSQL, List lstConditions);

	/**
	 * 获取多条map类型纪录，分页用法.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @param iPageNo
	 * @param iPageSize
	 * @return List列表，每条记录为Map。
	 */
	public List getPagingMap(String dbIdentifier, String strSQL, List lstConditions, int iPageNo, int iPageSize);

	//******************** 获取所有表记录 ***************************

	/**
	 * 获取多条object类型纪录.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @param dataObjectClass
	 * @return List列表，每条记录为dataObjectClass类型的对象。
	 */
	public List getMultiObject(String dbIdentifier, String strSQL, List lstConditions, Class dataObjectClass);

	/**
	 * 获取多条object类型纪录，分页用法.
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @param dataObjectClass
	 * @param iPageNo
	 * @param iPageSize
	 * @return List列表，每条记录为dataObjectClass类型的对象。
	 */
	public List getPagingObject(String dbIdentifier, String strSQL, List lstConditions, Class dataObjectClass, int iPageNo, int iPageSize);

	//******************** 获取Clob和Blob等记录 ***************************

	/**
	 * 返回记录数，本方法只根据原SQL 重新获取新SQL进行记录数查询，并不会影响原SQL语句中的记录
	 * 
	 * @param dbIdentifier
	 * @param strSQL
	 * @param lstConditions
	 * @return
	 */
	public int getRsCount(String dbIdentifier, String strSQL, List lstConditions);

	/**
	 * 获取所有的表名列表
	 * 
	 * @param dbIdentifier
	 * @return
	 */
	public List getTableNames(String dbIdentifier);

	/**
	 * 获取Clob记录
	 * 
	 * @param dbIdentifier
	 *            数据库标识ID
	 * @param tableName
	 *            表名称
	 * @param fieldName
	 *            字段名称
	 * @param condition
	 *            条件表达式，只填写条件语句部分，切勿重复填写select子句和from子句
	 * @return
	 */
	public String getClobContent(String dbIdentifier, String tableName, String fieldName, String condition);

	/**
	 * 获取Blob记录
	 * 
	 * @param dbIdentifier
	 *            数据库标识ID
	 * @param tableName
	 *            表名称
	 * @param fieldName
	 *            字段名称
	 * @param condition
	 *            条件表达式，只填写条件语句部分，切勿重复填写select子句和from子句
	 * @return
	 */
	public byte[] getBlobContent(String dbIdentifier, String tableName, String fieldName, String condition);

	//******************** 获取表字段信息 ***************************

	/**
	 * 获取指定表的字段名称,返回结果为Map<字段名称,字段属性> 说明：
	 * 1、TableColumn：为表字段属性，在com.horizon.module包中已经定义。
	 * 2、Map:以字段名称(key)为关键字的图。
	 * 3、字段名称大小写问题：
	 * isToLowerCase为true时，字段名转化为小写；
	 * 否则保持原字段名称
	 * 
	 * @param dbIdentifier
	 *            数据库标识ID
	 * @param tableName
	 *            完整的表名称
	 * @param isToLowerCase
	 *            是否将字段名转化为小写
	 * @return Map<字段名称,字段属性>
	 */
	public Map getColumnMsg(String dbIdentifier, String tableName, boolean isToLowerCase);

}
