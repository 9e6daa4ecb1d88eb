/*
 * Turns each result row into a list of its values in column order and leaves the list of rows
 * unchanged. Clob values become their text and Blob values become their bytes through the
 * inherited LOB readers.
 */
package com.evtetec.db.hibernate.transformer;

import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.List;

public class ListResultTransformer extends LobResultTransformer {
	@SuppressWarnings("unchecked")
	public List transformList(List collection) {
		return collection;
	}

	@SuppressWarnings("unchecked")
	public Object transformTuple(Object[] obj, String[] aliases) {
		List result = new ArrayList(obj.length);
		for (int i = 0; i < obj.length; i++) {
			String alias = aliases[i].toLowerCase();
			if (alias != null) {
				if (obj[i] instanceof Clob) {
					result.add(getClobContent((Clob) obj[i]));
				} else if (obj[i] instanceof Blob) {
					result.add(getBlobBytes((Blob) obj[i]));
				} else {
					result.add(obj[i]);
				}
			}
		}
		return result;
	}
}
