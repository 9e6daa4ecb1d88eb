package com.evtetec.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流处理工具
 */
public class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * Copies the whole input stream to the output stream, bufferSize bytes per read, and flushes
	 * the output. Neither stream is closed.
	 */
	public static void exchangeStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
		byte[] buffer = new byte[bufferSize];
		int readLen = inputStream.read(buffer);
		while (readLen >= 0) {
			outputStream.write(buffer, 0, readLen);
			readLen = inputStream.read(buffer);
		}
		outputStream.flush();
	}
}
