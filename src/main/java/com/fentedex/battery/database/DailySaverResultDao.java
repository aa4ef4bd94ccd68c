/*
 * Creates the daily_saver_result table and reads and writes its rows through the shared helper.
 * One method checks whether a date already has a row. Another inserts a record and writes the new
 * row id back into it.
 */
package com.fentedex.battery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DailySaverResultDao extends BaseDao
{
    public DailySaverResultDao()
    {
    }

   @Override
   public void createTable(SQLiteDatabase paramSQLiteDatabase)
	   {
	     StringBuilder localStringBuilder = new StringBuilder();
	     // Builds the columns id as the integer primary key, date as required text, and
	     // day_save_time, total_save_time and has_send as integers.
	     localStringBuilder.append("create table ").append("daily_saver_result").append("(").append("id").append(" integer primary key not null, ").append("date").append(" text not null,").append("day_save_time").append(" integer, ").append("total_save_time").append(" integer, ").append("has_send").append(" integer").append(")");
	     paramSQLiteDatabase.execSQL(localStringBuilder.toString());
	   }

    public boolean isExistData(String s)
    {
        // Matches the date text exactly, so callers must use the same date format that saveItem
        // stored.
        Cursor cursor =
            dbHelper.getReadableDatabase()
                .query("daily_saver_result", null, "date=?",
                    new String[] {
                        s
                    }, null, null, null, null);
        // The cursor is closed on both the found and the not-found paths before the method
        // returns.
        if (cursor.getCount() > 0)
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;

    }

     public void saveItem(DailySaverResult dailySaverResult)
	{
		try
		{
			SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("date", dailySaverResult.date);
			localContentValues.put("day_save_time",
					Long.valueOf(dailySaverResult.daySaveTime));
			localContentValues.put("total_save_time",
					Long.valueOf(dailySaverResult.totalSaveTime));
			localContentValues.put("has_send",
					Integer.valueOf(dailySaverResult.hasSend));
			// insert returns the new row id, or -1 when the insert fails, and that value replaces
			// the record's id. If an exception is thrown, the id keeps its earlier value.
			dailySaverResult.id = localSQLiteDatabase.insert(
					"daily_saver_result", null, localContentValues);
			return;
		} catch (Exception localException) {
		}
	}
}
