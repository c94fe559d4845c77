// Stand-in for the afinal ORM's DbModel: one row of a raw query, read by column name.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {

	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void set(String column, Object value) {
		dataMap.put(column, value);
	}

	public Object get(String column) {
		return dataMap.get(column);
	}

	public String getString(String column) {
		Object value = get(column);
		return value == null ? null : String.valueOf(value);
	}

	public int getInt(String column) {
		Object value = get(column);
		return value == null ? 0 : Integer.parseInt(String.valueOf(value));
	}

	public long getLong(String column) {
		Object value = get(column);
		return value == null ? 0 : Long.parseLong(String.valueOf(value));
	}
}
