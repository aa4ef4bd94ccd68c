/*
 * Holds one process-wide DatabaseHelper for battery_stat.db at version 4; instance() returns null
 * until init is called, and later init calls are ignored.
 */
package com.fentedex.battery.model.database;

import android.content.Context;

public class DatabaseManager {
	private static DatabaseManager instance;

	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context, dbName, null, dbVersion);
	}

	public static void init(Context context) {
		if (null == instance) {
			instance = new DatabaseManager(context);
		}
	}

	public static DatabaseManager instance() {
		return instance;
	}

	private DatabaseHelper helper;

	public DatabaseHelper getDBHelper() {
		return helper;
	}

	private String dbName = "battery_stat.db";
	private int dbVersion = 4;
}
