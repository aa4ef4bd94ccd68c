/*
 * Builds and upgrades the app's SQLite schema by asking ItemDaoFactory for one DAO per type code
 * and calling its createTable. onCreate creates every listed table, printing and skipping any that
 * fail, while onUpgrade adds only the tables a given old version lacks.
 */
package com.fentedex.battery.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Type codes passed to ItemDaoFactory.createItemDao; a code with no case there yields null,
	 * and the createTable call on it throws and is caught below.
	 */
	private int[] itemTypes = { 1, 2, 5, 6, 7, 8, 9, 15 };

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < itemTypes.length; i++) {
			ItemDao ity = ItemDaoFactory.getInstance().createItemDao(itemTypes[i]);
			try {
				ity.createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each branch goes straight from one old version to the current schema: version 1 drops
		// two old tables and creates types 7, 8, 9 and 15, version 2 adds 9 and 15, and version 3
		// adds 15. Any other old version changes nothing. The type 7 createTable has no try, so an
		// exception there leaves onUpgrade.
		if (oldVersion == 1) {
			try {
				db.execSQL("drop table scheduletime;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ItemDaoFactory.getInstance().createItemDao(7).createTable(db);
			try {
				db.execSQL("drop table schedulepower;");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ItemDaoFactory.getInstance().createItemDao(8).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ItemDaoFactory.getInstance().createItemDao(9).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ItemDaoFactory.getInstance().createItemDao(15).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (oldVersion == 2) {
			try {
				ItemDaoFactory.getInstance().createItemDao(9).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				ItemDaoFactory.getInstance().createItemDao(15).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (oldVersion == 3) {
			try {
				ItemDaoFactory.getInstance().createItemDao(15).createTable(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
