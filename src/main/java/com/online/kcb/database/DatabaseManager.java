/*
 * Single access point for the zcb.db file: getInstance creates it lazily, and every read or write
 * goes through the shared connection under the instance lock. Writes copy a table's registered
 * columns out of a BaseInfo and then send observers a DataChangeEvent of type 201 naming the
 * table. Reads turn each row back into a BaseInfo.
 */
package com.online.kcb.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.online.kcb.event.DataChangeEvent;

import org.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseManager extends BaseDatabase {

	public final String tag = "SQLiteManager";

	private static DatabaseManager instance = null;

	private DatabaseManager() {
		super("zcb.db");
	}

	public synchronized static DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}

	/**
	 * Only columns listed in tableColumns are written; a key missing from the map writes null, and
	 * a value that is not a String fails the cast. Because _ID is never among the written columns
	 * and is the only key, each call adds a new row and returns its id.
	 */
	public synchronized long replaceRow(String table, BaseInfo baseInfo) {

		ContentValues values = new ContentValues();
		String[] columns = tableColumns.get(table);
		Map infoMap = baseInfo.getInfoMap();
		for (String column : columns) {
			values.put(column, (String) infoMap.get(column));
		}
		long result = database.replaceOrThrow(table, null, values);
		DataChangeEvent event = new DataChangeEvent();
		event.type = 201;
		event.table = table;
		this.notifyChanged(event);
		return result;
	}

	public synchronized long deleteRows(String table, String whereClause) {
		long result = database.delete(table, whereClause, null);
		DataChangeEvent event = new DataChangeEvent();
		event.type = 201;
		event.table = table;
		this.notifyChanged(event);
		return result;
	}

	/**
	 * All rows commit in one transaction, and an exception from any row rolls back the batch and
	 * skips the final event. Observers get one event per row from replaceRow plus one more here.
	 * Returns the last row id, or -1 for a null or empty list.
	 */
	public synchronized long replaceRows(String table, List<BaseInfo> rows) {
		long result = -1;
		if (rows != null) {

			database.beginTransaction();
			try {
				for (int i = 0; i < rows.size(); i++) {
					result = replaceRow(table, rows.get(i));
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			DataChangeEvent event = new DataChangeEvent();
			event.type = 201;
			event.table = table;
			this.notifyChanged(event);
		}
		return result;
	}

	public synchronized BaseInfo queryOne(String table, String[] columns, String whereClause) {
		Cursor cursor = null;
		BaseInfo result = null;
		try {
			// All columns are fetched and ordered by _ID descending, so the first row is the most
			// recently inserted. _ID is at index 0 because createTable declares it first.
			cursor = database.query(table, null, whereClause, null, null, null, "_ID desc");
			if (cursor.moveToNext()) {
				result = new BaseInfo();
				result.put("_ID", cursor.getInt(0));
				for (int i = 0; i < columns.length; i++) {
					result.put(columns[i], cursor.getString(cursor.getColumnIndex(columns[i])));
				}
			} else {
				result = null;
			}
		} catch (Exception e) {
			result = null;
			LogUtil.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public synchronized List<BaseInfo> queryList(String table, String[] columns) {
		List<BaseInfo> result = new ArrayList<BaseInfo>();
		Cursor cursor = null;
		try {
			cursor = database.query(table, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				BaseInfo info = new BaseInfo();
				info.put("_ID", cursor.getInt(0));
				for (int i = 0; i < columns.length; i++) {
					info.put(columns[i], cursor.getString(cursor.getColumnIndex(columns[i])));
				}
				result.add(info);
			}
		} catch (Exception e) {
			// An empty table gives an empty list, but a failure gives null.
			result = null;
			LogUtil.error(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Sends no DataChangeEvent, unlike deleteRows.
	 */
	synchronized public void clearTable(String table) {
		database.delete(table, null, null);
	}
}
