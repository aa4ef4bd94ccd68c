/*
 * Shared base for the table DAOs: each subclass uses this static SQLiteOpenHelper, fetched from
 * DatabaseManager when the class loads, so DatabaseManager.init must run first.
 */
package com.fentedex.battery.model.database;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseDao implements ItemDao {
	protected static SQLiteOpenHelper dbHelper = DatabaseManager.instance().getDBHelper();

	private static Set pendingSet = new HashSet();
	private static int counter = 0;
}
