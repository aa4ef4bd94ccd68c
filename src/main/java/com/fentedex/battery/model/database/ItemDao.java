/*
 * Contract each DAO meets so DatabaseHelper can create its table.
 */
package com.fentedex.battery.model.database;

import android.database.sqlite.SQLiteDatabase;

public interface ItemDao {
	public void createTable(SQLiteDatabase db);
}
