/*
 * Keeps timed stat records in the battery_stat table, each a timestamp plus a text stat_content,
 * and reads them back as BatteryStat lists over time windows. The window queries differ only in
 * their bounds: a 10-minute or 1-hour span ending at a given time, or a closed range from a
 * minimum to a maximum. Bounds are passed as ? arguments built by turning the longs into strings.
 * Reads and the cleanup lock on the shared dbHelper; saveItem does not.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatteryStatDao extends BaseDao {
    private static final String TAG = BatteryStatDao.class.getSimpleName();

    @Override
    public void createTable(SQLiteDatabase db) {
        // The type name integer timestamp contains INT, so SQLite gives the column integer
        // affinity and the string bounds bound in the queries are compared as numbers.
        db.execSQL("create table battery_stat(id integer primary key not null, timestamp integer timestamp, stat_content text)");
    }

    public List get10MinItemData(long endTime) {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_stat", null,
                    "timestamp>? and timestamp<=?", new String[]{(endTime - 600000L) + "", endTime + ""}, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryStat batteryPoint = new BatteryStat();
                // endTime receives the timestamp column.
                batteryPoint.id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPoint.statName = cursor.getString(cursor
                        .getColumnIndex("stat_content"));
                batteryPoint.endTime = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPoint);
                cursor.moveToNext();
            }
            cursor.close();
            return ret;
        }
    }

    public List get1HItemData(long endTime) {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_stat", null,
                    "timestamp>? and timestamp<=?", new String[]{(endTime - 3600000L) + "", endTime + ""}, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryStat batteryPoint = new BatteryStat();
                batteryPoint.id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPoint.statName = cursor.getString(cursor
                        .getColumnIndex("stat_content"));
                batteryPoint.endTime = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPoint);
                cursor.moveToNext();
            }
            cursor.close();

            return ret;
        }
    }

    public List getRangeItemData(long minTime, long maxTime) {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_stat", null,
                    "timestamp>=? and timestamp<=?", new String[]{minTime + "", maxTime + ""}, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryStat batteryPoint = new BatteryStat();
                batteryPoint.id = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPoint.statName = cursor.getString(cursor
                        .getColumnIndex("stat_content"));
                batteryPoint.endTime = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPoint);
                cursor.moveToNext();
            }
            cursor.close();

            return ret;
        }
    }


    /**
     * The generated id is not copied back onto the object, unlike the saveItem methods of the
     * other DAOs here.
     */
    public void saveItem(BatteryStat batteryPoint) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", batteryPoint.endTime);
        values.put("stat_content", batteryPoint.statName);
        db.insert("battery_stat", null, values);
    }

    /**
     * Removes rows stamped more than four days before now; exceptions are printed and swallowed.
     */
    public void clear3DayBeforeData() {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // 4*24*60*60*1000L = 345,600,000 ms, and the L suffix makes the product a long.
                long mills = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
                db.delete("battery_stat", "timestamp<" + mills, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
