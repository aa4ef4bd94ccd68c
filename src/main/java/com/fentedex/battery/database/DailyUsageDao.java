/*
 * Keeps one row per recorded day of app usage in daily_app_usage. Rows are inserted with the
 * caller's has_send flag. The first row still flagged 0 can be read back for upload. A row is
 * marked sent by its date, and a date lookup tells whether a day is already stored.
 */
package com.fentedex.battery.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.battery.usagedata.TodayUsage;

public class DailyUsageDao extends BaseDao
{
    public DailyUsageDao()
    {
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        StringBuilder buffer = new StringBuilder();
        // Builds the columns id as the integer primary key, date and time as required text,
        // total_usage and usage_content as text, and has_send as an integer.
        buffer.append("create table ").append("daily_app_usage").append("(")
            .append("id").append(" integer primary key not null, ")
            .append("date").append(" text not null,").append("time").append(" text not null, ")
            .append("total_usage").append(" text, ").append("usage_content").append(" text, ")
            .append("has_send").append(" integer").append(")");
        db.execSQL(buffer.toString());
    }

    /**
     * Returns only the first has_send=0 row in the cursor's order, or null when there is none. The
     * id, hasSend and location fields of the result stay at their defaults.
     */
    public TodayUsage getSendToServerData()
    {
        TodayUsage comsumeData = null;
        Cursor cursor =
            dbHelper.getReadableDatabase().query("daily_app_usage", null, "has_send=0", null, null,
                null, null, null);
        // On an empty cursor moveToFirst leaves it after the last row, which the check below
        // relies on to return null.
        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            comsumeData = new TodayUsage();
            comsumeData.date = cursor.getString(cursor.getColumnIndex("date"));
            comsumeData.time = cursor.getString(cursor.getColumnIndex("time"));
            comsumeData.totalUsage = cursor.getString(cursor.getColumnIndex("total_usage"));
            comsumeData.usageContent = cursor.getString(cursor.getColumnIndex("usage_content"));
        }
        cursor.close();
        return comsumeData;

    }

    /**
     * Matches the date text exactly and closes the cursor on both paths.
     */
    public boolean isExistData(String dataTime)
    {
        Cursor cursor =
            dbHelper.getReadableDatabase()
                .query("daily_app_usage", null, "date=?",
                    new String[] {
                        dataTime
                    }, null, null, null, null);
        if (cursor.getCount() > 0)
        {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }


    
   /**
    * hasSend is stored as given. getSendToServerData only picks the row up for upload while that
    * value is 0.
    */
   public void saveItem(TodayUsage paramDailyConsumeData)
	{
		try
		{
			SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("date", paramDailyConsumeData.date);
			localContentValues.put("time", paramDailyConsumeData.time);
			localContentValues.put("usage_content", paramDailyConsumeData.usageContent);
			localContentValues.put("total_usage", paramDailyConsumeData.totalUsage);
			localContentValues.put("has_send", Integer.valueOf(paramDailyConsumeData.hasSend));
			writableDatabase.insert("daily_app_usage", null, localContentValues);
			return;
		} catch (Exception localException) {
		}

	}

    /**
     * Sets has_send to 1 on every row with the record's date, since the match is on date and not
     * on id.
     */
    public void updateSendStatus(TodayUsage comsumeData)
    {
        try
        {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("has_send", Integer.valueOf(1));
            readableDatabase.update("daily_app_usage", values, "date=?",new String[] { comsumeData.date });
        }
        catch (Exception e)
        {
        }
    }

}
