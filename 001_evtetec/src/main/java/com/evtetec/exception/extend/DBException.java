/*
 * A HorizonException whose constructor takes the cause first and the message second, the reverse
 * of the parent's order.
 */
package com.evtetec.exception.extend;

import com.evtetec.exception.HorizonException;

/**
 * 数据库（数据源）操作异常
 * 
 */
public class DBException extends HorizonException {

	private static final long serialVersionUID = 1L;

	public DBException(Throwable cause, String message) {
		super(message, cause);
	}
}
