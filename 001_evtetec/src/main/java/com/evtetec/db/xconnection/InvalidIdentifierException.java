/*
 * Checked exception that DBConfigInfoHelper throws when no connection info exists for an
 * identifier.
 */
package com.evtetec.db.xconnection;

/**
 * 非法的数据库标识
 * 
 */
public class InvalidIdentifierException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIdentifierException(String message) {
		super(message);
	}
}
