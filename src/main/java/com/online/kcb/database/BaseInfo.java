/*
 * Holds one row as a map from column name to value. The queries store _ID as an Integer and the
 * other columns as strings, and getValue returns null for a missing key.
 */
package com.online.kcb.database;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseInfo implements Serializable {

	private Map infoMap = new HashMap();

	public Object getValue(String key) {
		if (infoMap != null && infoMap.containsKey(key)) {
			return infoMap.get(key);
		}
		return null;
	}

	public Map getInfoMap() {
		if (infoMap == null) {
			infoMap = new HashMap();
		}
		return infoMap;
	}

	/**
	 * When this map is null it takes base's map object itself, not a copy, so later puts on either
	 * BaseInfo show up in both.
	 */
	public void mergeFrom(BaseInfo base) {
		if (base != null) {
			if (infoMap == null) {
				infoMap = base.getInfoMap();
			} else {
				infoMap.putAll(base.getInfoMap());
			}
		}
	}

	public void put(String key, Object value) {
		if (infoMap == null) {
			infoMap = new HashMap();
		}
		infoMap.put(key, value);
	}

	@Override
	public String toString() {
		String ret = "BaseInfo [infoMap=";
		for (Object key : infoMap.keySet()) {
			ret = ret + "[" + key + ":"
					+ (infoMap.get(key) != null ? infoMap.get(key).toString() : "null") + "];";
		}

		return ret + "]";
	}

}
