package com.evtetec.db.hibernate.lob;

import java.io.InputStream;
import java.util.List;

import org.hibernate.Session;

/**
 * LOB段处理器接口
 */

public interface ILobProcessor {
	/**
	 * 保存Lob字段值
	 * @param session		数据库会话
	 * @param tableName		表名
	 * @param columnName		Blob字段名
	 * @param inputStream		输入流
	 * @param idValue			主键值
	 * @return true表示成功，false表示失败
	 */
	boolean updateBlob(Session session, String tableName, String columnName, InputStream inputStream, String idValue);
	
	/**
	 * 更新CLOB字段值
	 * @param session		数据库会话
	 * @param tableName		表名
	 * @param columnName		字段名
	 * @param lstParameters		参数列表对象
	 * 					第1個参数：表记录ID
	 * 					第2个参数：要更新的值
	 * @return true表示更新成功，false表示更新失败
	 */
	boolean updateClob(Session session, String tableName, String columnName, List lstParameters);
	
}
