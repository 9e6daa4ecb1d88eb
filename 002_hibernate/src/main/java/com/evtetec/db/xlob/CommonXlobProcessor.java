/*
 * Keeps the buffer length for subclasses; bufferSize is 0 until setBufferSize is called.
 */
package com.evtetec.db.xlob;

/**
 * 大字段处理器的基类，保存配置的缓冲区长度
 */
public abstract class CommonXlobProcessor implements XlobProcessor {

	protected int bufferSize;

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
