/*
 * Turns each result row into its array of column aliases, so the query yields column names instead
 * of values.
 */
package com.evtetec.db.hibernate.transformer;

import java.util.List;

public class ColumnInfoTransformer extends LobResultTransformer {
	@SuppressWarnings("unchecked")
	public List transformList(List collection) {
		return collection;
	}

	public Object transformTuple(Object[] tuple, String[] aliases) {
		return aliases;
	}
}
