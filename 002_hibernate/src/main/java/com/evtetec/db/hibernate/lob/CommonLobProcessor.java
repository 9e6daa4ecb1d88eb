/*
 * Writes a byte stream or a string into one column of the row whose ID column equals a given key,
 * using native SQL on a Hibernate session. updateBlob checks its arguments, counts matching rows,
 * reads the whole stream into memory and binds it in one UPDATE. updateClob takes the charset from
 * getClobCharset, hands the work to updateClobByBytes and flushes the session afterwards. A
 * missing row in updateBlob gives false, and every other failure surfaces as HorizonException.
 */
package com.evtetec.db.hibernate.lob;

import com.evtetec.exception.HorizonException;

import java.io.InputStream;
import java.sql.Blob;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * 大字段处理
 */

public class CommonLobProcessor implements ILobProcessor {

	private static Logger logger = Logger.getLogger(CommonLobProcessor.class);
	/**
	 * 保存Lob字段值
	 * @param session		数据库会话
	 * @param tableName		表名
	 * @param columnName		Blob字段名
	 * @param inputStream		输入流
	 * @param idValue			主键值
	 * @return true表示成功，false表示失败
	 */
	public boolean updateBlob(Session session, String tableName, String columnName,
			InputStream inputStream, String idValue) {

		// The checks run in this order and the first one that fails decides the message, before
		// any SQL is sent.
		if (session == null) {
			throw new HorizonException("数据库连接为null.[database connection is null.]");
		}
		if (isNullOrEmpty(tableName)) {
			throw new HorizonException("数据库表名为null或空.[tableName is null or empty.]");
		}
		if (isNullOrEmpty(columnName)) {
			throw new HorizonException("字段名为null或空.[columnName is null or empty.]");
		}
		if (inputStream == null) {
			throw new HorizonException("输入流对象为null.[inputStream is null.]");
		}
		if (isNullOrEmpty(idValue)) {
			throw new HorizonException("数据记录的主键值为null或空.[idValue is null or empty.]");
		}
		
		Query pstmt = null;

		try {
			// 检查数据记录是否存在
			String sql = new StringBuilder().append("select count(id) from ")
					.append(tableName).append(" where id=?").toString();

			pstmt = session.createSQLQuery(sql);

			pstmt.setString(0, idValue);
			// The count query yields a one-element list whose value is the number of rows with
			// that ID.
			List result = pstmt.list();

			// count查询总是返回一行，需判断计数值
			if (result == null || result.size() == 0
					|| (result.get(0) instanceof Number && ((Number) result.get(0)).intValue() == 0)) {
				logger.error(new StringBuilder().append("不存在相应的记录。").append("表名：")
						.append(tableName).append("，主键值：").append(idValue).toString());

				// A missing row is reported by returning false rather than throwing, and the
				// column is left untouched; if the count value is not a Number, the row is treated
				// as present.
				return false;
			}

			// 更新blob字段
			String updateSQL = new StringBuilder().append("UPDATE ")
					.append(tableName).append(" SET ").append(columnName)
					.append("=? WHERE ID=?").toString();
			pstmt = session.createSQLQuery(updateSQL);
			
			Blob blob = Hibernate.createBlob(inputStream);
			// JDBC Blob positions start at 1, so getBytes(1, length) copies the whole content into
			// one array; the length is cast to int before the copy.
			pstmt.setBinary(0, blob.getBytes(1, (int)blob.length()));
			pstmt.setString(1, idValue);
			pstmt.executeUpdate();
			// The native UPDATE has already run in executeUpdate; flushing also pushes any other
			// pending session changes before true is returned.
			session.flush();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			// The original message goes only to the log; callers see one generic HorizonException
			// for any database or stream failure.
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
	public boolean updateClob(Session session, String tableName,
			String columnName, List lstParameters) {

		boolean flag = false;
		
		try {
			String charset = this.getClobCharset();
			
			flag = this.updateClobByBytes(session, tableName, columnName, lstParameters, charset);
			// The flush happens only after updateClobByBytes returned normally.
			session.flush();
			
			return flag;
		} catch (Exception e) {
			// Validation errors thrown inside updateClobByBytes are caught here too, so callers
			// get this generic message instead of the specific one.
			throw new HorizonException("更新CLOB大字段操作失败！[failed to update the clob content.]");
		} 
	}

	/**
	 * 判断字符串是否为空
	 * @param str	待判断的字符串
	 * @return true表示为空
	 */
	protected boolean isNullOrEmpty(String str) {
		// Because of trim, a value made only of spaces, such as "  ", counts as empty.
		if (str == null || str.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 采用转换为字节的方式，实现对字段的更新
	 * @param session		数据库会话
	 * @param tableName		表名
	 * @param columnName		字段名
	 * @param lstParameters		参数列表对象
	 * 					第1個参数：表记录ID
	 * 					第2个参数：要更新的值
	 * @param charset		字符集
	 * @return true表示更新成功，false表示更新失败
	 */
	private boolean updateClobByBytes(Session session, String tableName,
			String columnName, List lstParameters, String charset) throws Exception {
		
		if (session == null) {
			throw new HorizonException("数据库连接为null.[database connection is null.]");
		}
		if (this.isNullOrEmpty(tableName)) {
			throw new HorizonException("表名为null或空字符串.[tableName is null or empty.]");
		}
		if (this.isNullOrEmpty(columnName)) {
			throw new HorizonException("Clob字段名为null或空字符串.[columnName is null or empty.]");
		}
		if (lstParameters == null || lstParameters.isEmpty()) {
			throw new HorizonException("包含参数的列表对象为null或空.[lstParameters is null or empty.]");
		}
		// Only the first two elements are read: index 0 is the ID, index 1 the content, and any
		// further elements are ignored.
		if (lstParameters.size() < 2) {
			throw new HorizonException("参数列表对象包含的参数不够.[lstParameters is null or empty.]");
		}
		
		// A non-String element makes this cast throw, which updateClob turns into its generic
		// HorizonException.
		String id = (String)lstParameters.get(0);
		if (this.isNullOrEmpty(id)) {
			throw new HorizonException("参数列表对象中的第1个元素(ID值)为空字符串.[The first element of the List (ID) is an empty string.]");
		}
		String content = (String)lstParameters.get(1);
		
		Query pstmt = null;

		try {
			// A null content makes getBytes throw here, and an unknown charset name throws too;
			// the catch below turns either into HorizonException.
			byte[] bytes = content.getBytes(charset);
			
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append(tableName).append(" SET ").append(columnName).append("=? WHERE ID=?");
			pstmt = session.createSQLQuery(sql.toString());
			// Bound as the text of those bytes: bytes bound to a character column are stored as
			// text only where the database decodes them, and PostgreSQL stores their hex form.
			pstmt.setString(0, new String(bytes, charset));
			pstmt.setString(1, id);
			pstmt.executeUpdate();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			throw new HorizonException("更新CLOB大字段操作失败！[failed to update the clob content.]");
		} 
	}
	
	/**
	 * Subclasses can override this to change the encoding used by updateClob; the Oracle subclass
	 * overrides updateClob itself, so this value is not used there.
	 */
	protected String getClobCharset() {
		return "UTF-8";
	}

}
