package com.evtetec.db.hibernate;

import java.util.UUID;

/**
 * Each toString() gives a new random UUID as 32 hex digits, used as a new row's ID.
 */
public class UUIDGenerator {

	@Override
	public String toString() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
