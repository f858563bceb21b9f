/*
 * Opens one SQLite database that every subclass shares through static fields, and publishes
 * data-change events through Observable. The first constructor call creates OpenHelper, which
 * registers the three table column lists. getWritableDatabase then triggers onCreate or onUpgrade,
 * which build one table per registered list. Later constructor calls reuse the existing helper and
 * connection, so only the first database name passed takes effect.
 */
package com.online.kcb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.online.kcb.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

abstract public class BaseDatabase extends Observable {

	private final String logTag = BaseDatabase.class.getName();
	private static OpenHelper helper;
	public static SQLiteDatabase database;
	/**
	 * Maps each table name to its column names. createAllTables builds tables from it, and
	 * DatabaseManager uses it to choose which values to write.
	 */
	public static Map<String, String[]> tableColumns = new HashMap<String, String[]>();

	private class OpenHelper extends SQLiteOpenHelper {

		/**
		 * Tables are registered here, before getWritableDatabase can call onCreate, because
		 * createAllTables only sees what is already in tableColumns.
		 */
		public OpenHelper(Context context, int version, String dbName) {
			this(context, dbName, null, version);
			tableColumns.put("TB_CITY", TableColumns.cityColumns);
			tableColumns.put("TB_USER", TableColumns.userColumns);
			tableColumns.put("TB_TEMP", TableColumns.tempColumns);
		}

		public OpenHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}

		private void upgradeSchema(int oldVersion, int newVersion,
				SQLiteDatabase db) {

			switch (oldVersion) {
			case 1:
				break;
			}
		}

		@SuppressWarnings("unused")
		private void createIndexes(SQLiteDatabase db) {

		}

		/**
		 * Each column is declared VARCHAR after an auto-increment _ID, so _ID is always column 0.
		 * For TB_CITY this gives CREATE TABLE IF NOT EXISTS TB_CITY( _ID INTEGER PRIMARY KEY
		 * AUTOINCREMENT,cityId VARCHAR,name VARCHAR).
		 */
		private void createTable(SQLiteDatabase database, String tableName,
				String[] fields) {
			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append("CREATE TABLE IF NOT EXISTS " + tableName
					+ "( _ID INTEGER PRIMARY KEY AUTOINCREMENT");
			int length = fields.length;
			for (int i = 0; i < length; i++) {
				if (i < length - 1) {
					sbBuffer.append("," + fields[i] + " VARCHAR");
				} else {
					sbBuffer.append("," + fields[i] + " VARCHAR");
				}
			}
			sbBuffer.append(")");
			database.execSQL(sbBuffer.toString());
		}

		void createAllTables(SQLiteDatabase database) {

			// An exception is logged and ends the loop, so tables after the failing one in HashMap
			// order are not created in that call.
			try {
				Set<String> keys = tableColumns.keySet();
				for (String key : keys) {
					createTable(database, key, tableColumns.get(key));
				}
			} catch (Exception e) {
				Log.e(logTag, "" + e.toString());
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db);
			createIndexes(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if (oldVersion != newVersion) {
				if (oldVersion < 1) {
					upgradeSchema(oldVersion, newVersion, db);
				} else {
					// IF NOT EXISTS leaves existing tables and their rows untouched and only adds
					// tables registered since the stored version.
					createAllTables(db);
				}
			}
		}
	}

	public BaseDatabase(String dbName) {
		openDatabase(MyApplication.getInstance(), 1, dbName);
	}

	private synchronized void openDatabase(Context context, int version,
			String dbName) {
		// The null checks make the helper and connection one-time setup; the constructor always
		// passes version 1.
		if (helper == null) {
			helper = new OpenHelper(context, version, dbName);
		}
		if (database == null) {
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * setChanged must come first, since Observable.notifyObservers does nothing unless the changed
	 * flag is set.
	 */
	public void notifyChanged(Object event) {
		setChanged();
		notifyObservers(event);
	}
}
