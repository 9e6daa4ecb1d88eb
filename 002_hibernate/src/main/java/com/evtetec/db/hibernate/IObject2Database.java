package com.evtetec.db.hibernate;

import java.util.LinkedHashMap;

/**
 * 本接口主要实现数据库将对象数据直接映射到数据库表的储存操作
 * 
 * 
 */
public interface IObject2Database {

	/**
	 * 保存单条基于对象的数据
	 * 
	 * @param dbIdentifier
	 *            数据库标识ID
	 * @param mapObjectData
	 *            Key: 对象实体，Object类型，如bo Vlaue：将来存放的数据库表名称，即对象目标数据库的表名称，String类型
	 * @return 返回结果，true表示成功，false表示失败。
	 */
	public boolean saveObjectData(String dbIdentifier, LinkedHashMap mapObjectData);
}
