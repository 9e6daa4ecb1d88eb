/*
 * Oracle-specific writing of BLOB and CLOB columns, replacing both parent methods. updateBlob
 * checks its arguments and counts matching rows as the parent does. It then sets the column to
 * empty_blob(), selects it FOR UPDATE to lock the row and obtain a Blob locator, and streams the
 * input into it through saveBlob and exchangeStream. updateClob first resets the column to
 * EMPTY_CLOB() and then binds the string in a second UPDATE. Neither override flushes the session.
 */
package com.evtetec.db.hibernate.lob;

import com.evtetec.exception.HorizonException;
import com.evtetec.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Oracle大字段处理器
 */

public class OracleLobProcessor extends CommonLobProcessor {

	/**
	 * Separate from the parent's private logger, so entries from these overrides are logged under
	 * this class.
	 */
	private static Logger logger = Logger.getLogger(OracleLobProcessor.class);
	
	/**
	 * 保存Lob字段值
	 * @param session		数据库会话
	 * @param tableName		表名
	 * @param columnName		Blob字段名
	 * @param inputStream		输入流
	 * @param idValue			主键值
	 * @return true表示成功，false表示失败
	 */
		@Override
	public boolean updateBlob(Session session, String tableName, String columnName,
			InputStream inputStream, String idValue) {

		if (session == null) {
			throw new HorizonException("数据库连接为null.[database connection is null.]");
		}
		if (super.isNullOrEmpty(tableName)) {
			throw new HorizonException("数据库表名为null或空.[tableName is null or empty.]");
		}
		if (super.isNullOrEmpty(columnName)) {
			throw new HorizonException("字段名为null或空.[columnName is null or empty.]");
		}
		if (inputStream == null) {
			throw new HorizonException("输入流对象为null.[inputStream is null.]");
		}
		if (super.isNullOrEmpty(idValue)) {
			throw new HorizonException("数据记录的主键值为null或空.[idValue is null or empty.]");
		}
		
		Query pstmt = null;

		try {
			// 检查数据记录是否存在
			String sql = new StringBuilder().append("select count(id) from ")
					.append(tableName).append(" where id=?").toString();

			pstmt = session.createSQLQuery(sql);

			pstmt.setString(0, idValue);
			List result = pstmt.list();

			// count查询总是返回一行，需判断计数值
			if (result == null || result.size() == 0
					|| (result.get(0) instanceof Number && ((Number) result.get(0)).intValue() == 0)) {
				logger.error(new StringBuilder().append("不存在相应的记录。").append("表名：")
						.append(tableName).append("，主键值：").append(idValue).toString());

				// With no matching row, neither the empty_blob() update nor the locking select
				// runs.
				return false;
			}

			// 先置为空BLOB，再锁定该行取出BLOB写入内容
			sql = new StringBuilder().append("UPDATE ").append(tableName)
					.append(" SET ").append(columnName).append("=empty_blob() WHERE ID=?").toString();
			// An Oracle LOB can only be written through a locator, and a NULL column has none, so
			// the column is first given an empty BLOB.
			pstmt = session.createSQLQuery(sql);
			pstmt.setString(0, idValue);
			pstmt.executeUpdate();

			sql = new StringBuilder().append("SELECT ").append(columnName)
					.append(" FROM ").append(tableName).append(" WHERE ID=? FOR UPDATE").toString();
			// FOR UPDATE locks the row until the transaction ends, which writing through the
			// returned locator requires.
			pstmt = session.createSQLQuery(sql);
			pstmt.setString(0, idValue);
			result = pstmt.list();

			// If the select returns no rows, nothing is written, yet the method still returns
			// true.
			if (result != null && result.size() > 0) {
				// The cast expects the native query to return the column as java.sql.Blob.
				Blob blob = (Blob)result.get(0);
				this.saveBlob(blob, inputStream);
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new HorizonException("保存BLOB大字段操作失败！[failed to save the blob content.]");
		}
	}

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
		@Override
	public boolean updateClob(Session session, String tableName,
			String columnName, List lstParameters) {
		
		if (session == null) {
			throw new HorizonException("数据库连接为null.[database connection is null.]");
		}
		if (super.isNullOrEmpty(tableName)) {
			throw new HorizonException("表名为null或空字符串.[tableName is null or empty.]");
		}
		if (super.isNullOrEmpty(columnName)) {
			throw new HorizonException("Clob字段名为null或空字符串.[columnName is null or empty.]");
		}
		if (lstParameters == null || lstParameters.isEmpty()) {
			throw new HorizonException("包含参数的列表对象为null或空.[lstParameters is null or empty.]");
		}
		
		// Index 1 is read without a size check, so a one-element list throws
		// IndexOutOfBoundsException here, outside the try, and it reaches the caller unwrapped.
		String id = (String)lstParameters.get(0);
		String content = (String)lstParameters.get(1);
		
		if (super.isNullOrEmpty(id)) {
			throw new HorizonException("参数列表对象中的第1个元素(ID值)为空字符串.[The first element of the List (ID) is an empty string.]");
		}
		
		Query pstmt = null;

		try {
			
			StringBuilder sql = new StringBuilder();
			// Same two-step pattern as updateBlob: the column is reset to an empty CLOB before the
			// real value is written.
			sql.append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("=EMPTY_CLOB() WHERE ID=?");
			pstmt = session.createSQLQuery(sql.toString());
			pstmt.setString(0, id);
			pstmt.executeUpdate();
			
			// 更新CLOB字段内容
			sql = new StringBuilder();
			sql.append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("=? WHERE ID=?");
			pstmt = session.createSQLQuery(sql.toString());
            pstmt.setString(1, id);
            // Positional indexes are zero-based, so index 0 is the SET value and index 1 the ID;
            // setParameter lets Hibernate pick the type from the content value.
            pstmt.setParameter(0, content);
            pstmt.executeUpdate();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new HorizonException("保存CLOB大字段操作失败！[failed to save the clob column.]");
		} 
	}

	/**
	 * Writing starts at position 1, the beginning of the BLOB; a null blob is reported before a
	 * null stream is.
	 */
	public void saveBlob(Blob blob, InputStream inputStream) throws SQLException {
		
		if (blob != null) {
			if (inputStream != null)
				exchangeStream(inputStream, blob.setBinaryStream(1L));
			else
				throw new SQLException("The inputStream is null.");
		} else {
			throw new SQLException("The blob is null.");
		}
	}

	private void exchangeStream(InputStream inputStream, OutputStream outputStream) throws SQLException {
		
		try {
			// The 8096 is the buffer size passed to StreamUtil. An IOException is rethrown as
			// SQLException, so saveBlob has only one exception type, which updateBlob turns into
			// HorizonException.
			StreamUtil.exchangeStream(inputStream, outputStream, 8096);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}
	}
}
