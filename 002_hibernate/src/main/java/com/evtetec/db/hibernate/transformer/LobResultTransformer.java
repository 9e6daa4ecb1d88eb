/*
 * Supplies the Clob and Blob readers that the row transformers share, reading a whole LOB into a
 * String or a byte array in chunks of 2048. Read failures are printed and swallowed, so a caller
 * gets the text read so far, or null bytes, instead of an exception.
 */
package com.evtetec.db.hibernate.transformer;

import com.evtetec.util.StreamUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.hibernate.transform.ResultTransformer;

public abstract class LobResultTransformer implements ResultTransformer {
	/**
	 * A null Clob yields an empty string, not null. Reading stops once read returns -1 at the end
	 * of the stream.
	 */
	protected String getClobContent(Clob clob) {
		if (clob == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		try {
			char[] charBuffer = new char[getBufferSize()];
			BufferedReader in = new BufferedReader(clob.getCharacterStream());
			int readLen = in.read(charBuffer);
			while (readLen > 0) {
				buf.append(charBuffer, 0, readLen);
				readLen = in.read(charBuffer);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	protected byte[] getBlobBytes(Blob blob) {
		if (blob == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			exchangeStream(blob.getBinaryStream(), baos);
			return baos.toByteArray();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * IO failures are rethrown as SQLException, so getBlobBytes handles both kinds in one catch
	 * and returns null.
	 */
	private void exchangeStream(InputStream inputStream,
			OutputStream outputStream) throws SQLException {
		try {
			StreamUtil.exchangeStream(inputStream, outputStream,
					getBufferSize());
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new SQLException(ex.getMessage());
		}
	}

	private int getBufferSize() {
		return 2048;
	}

}
