/*
 * Persists saver results in the battery_saver_result table and reads back all rows for one date
 * string as BatterySaverResultBean objects. saveItem copies every bean field except id into a row
 * and stores the generated id back on the bean. getListByDate maps each column back by name into a
 * new bean per row. The read locks on the shared dbHelper; the insert does not.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverResultDao extends BaseDao {

    @Override
    public void createTable(SQLiteDatabase db) {
        // The date is kept as text and matched as a whole string, and total_save_Time is spelled
        // with a capital T in the insert and the read alike, so any rename must change all three
        // places together.
        db.execSQL("create table battery_saver_result(" +
                "id integer primary key not null, " +
                "timestamp integer, current_save_time integer, " +
                "aver_power double, total_save_Time integer, " +
                "time_millis integer, city text, " +
                "city_code text, country text, " +
                "country_code text, date text," +
                " send_status integer" +
                ")");
    }

	public List getListByDate(String date) {
        synchronized (dbHelper) {
            List ret = new ArrayList();
		    SQLiteDatabase db = dbHelper.getWritableDatabase();
		    // The date is bound through a ? placeholder rather than joined into the SQL text, so
		    // it must equal the stored date string exactly; a date with no rows gives an empty
		    // list.
		    Cursor cursor = db.query("battery_saver_result", null, "date=?", new String[]{date}, null  , null, null,  null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatterySaverResultBean batteryUsageResult = new BatterySaverResultBean();
                batteryUsageResult.id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryUsageResult.timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                batteryUsageResult.currentSaveTime = cursor.getLong(cursor
                        .getColumnIndex("current_save_time"));
                batteryUsageResult.averPower = cursor.getDouble(cursor
                        .getColumnIndex("aver_power"));
                batteryUsageResult.totalSaveTime = cursor.getLong(cursor
                        .getColumnIndex("total_save_Time"));
                batteryUsageResult.timeMillis = cursor.getLong(cursor
                        .getColumnIndex("time_millis"));
                batteryUsageResult.city = cursor.getString(cursor
                        .getColumnIndex("city"));
                batteryUsageResult.cityCode = cursor.getString(cursor
                        .getColumnIndex("city_code"));
                batteryUsageResult.country = cursor.getString(cursor
                        .getColumnIndex("country"));
                batteryUsageResult.countryCode = cursor.getString(cursor
                        .getColumnIndex("country_code"));
                batteryUsageResult.date = cursor.getString(cursor
                        .getColumnIndex("date"));
                batteryUsageResult.sendStatus = cursor.getInt(cursor
                        .getColumnIndex("send_status"));
                ret.add(batteryUsageResult);
                cursor.moveToNext();
            }
            cursor.close();
            return ret;
        }
	}



	/**
	 * Any exception before the insert completes is printed and dropped, so the bean's id keeps its
	 * old value and the caller is not told.
	 */
	public void saveItem(BatterySaverResultBean batteryUsageResult) {
        try  {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("timestamp", batteryUsageResult.timestamp);
            values.put("current_save_time", batteryUsageResult.currentSaveTime);
            values.put("aver_power", batteryUsageResult.averPower);
            values.put("total_save_Time", batteryUsageResult.totalSaveTime);
            values.put("time_millis", batteryUsageResult.timeMillis);
            values.put("city", batteryUsageResult.city);
            values.put("city_code", batteryUsageResult.cityCode);
            values.put("country", batteryUsageResult.country);
            values.put("country_code", batteryUsageResult.countryCode);
            values.put("date", batteryUsageResult.date);
            values.put("send_status", batteryUsageResult.sendStatus);

            // insert returns -1 when the row could not be written, so id may hold -1 afterwards.
            batteryUsageResult.id = db.insert("battery_saver_result", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
