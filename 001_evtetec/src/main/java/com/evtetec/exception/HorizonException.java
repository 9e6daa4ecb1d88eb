/*
 * Unchecked exception for data-access failures, with an optional cause; ConnectionProviderJDBC
 * throws it when the driver or connection fails.
 */
package com.evtetec.exception;

/**
 * 数据访问的运行时异常
 * 
 */
public class HorizonException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HorizonException(String message) {
		super(message);
	}

	public HorizonException(String message, Throwable cause) {
		super(message, cause);
	}
}
