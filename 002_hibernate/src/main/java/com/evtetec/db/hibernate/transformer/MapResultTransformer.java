/*
 * Turns each result row into a HashMap keyed by the lower-cased column alias, with Clob values as
 * text and Blob values as bytes. Aliases that become equal after lower-casing share a key, and the
 * later column wins.
 */
package com.evtetec.db.hibernate.transformer;

import java.sql.Blob;
import java.sql.Clob;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapResultTransformer extends LobResultTransformer {
	@SuppressWarnings("unchecked")
	public List transformList(List collection) {
		return collection;
	}

	@SuppressWarnings("unchecked")
	public Object transformTuple(Object[] obj, String[] aliases) {
		Map result = new HashMap(obj.length);
		for (int i = 0; i < obj.length; i++) {
			String alias = aliases[i].toLowerCase();
			if (alias != null) {
				if (obj[i] instanceof Clob) {
					result.put(alias, getClobContent((Clob) obj[i]));
				} else if (obj[i] instanceof Blob) {
					result.put(alias, getBlobBytes((Blob) obj[i]));
				} else {
					result.put(alias, obj[i]);
				}
			}
		}
		return result;
	}

}
