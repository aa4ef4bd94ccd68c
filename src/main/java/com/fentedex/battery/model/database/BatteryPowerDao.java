/*
 * Stores battery level samples in the battery_power table, one row per charge status, percentage
 * and timestamp, and reads them back as BatteryPowerBean lists. Each reader walks its cursor from
 * first to after-last and copies the columns by name, so an empty result gives an empty list. The
 * reads and the cleanup lock on the shared dbHelper so they don't interleave, while saveItem
 * writes without that lock. getLast30minItems calls getLastFiveItems while already holding the
 * lock, which Java's reentrant monitors allow.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.battery.bean.BatteryPowerBean;

import java.util.ArrayList;
import java.util.List;

public class BatteryPowerDao extends BaseDao {

    @Override
    public void createTable(SQLiteDatabase db) {
        // The id column is an integer primary key, so SQLite assigns it on insert when saveItem
        // leaves it out.
        db.execSQL("create table battery_power(id integer primary key not null, charge_status integer, timestamp integer, persentage integer)");
    }

    public void saveItem(BatteryPowerBean batteryPowerBean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("charge_status", batteryPowerBean.chargingStatus);
        values.put("persentage", batteryPowerBean.percentage);
        values.put("timestamp", batteryPowerBean.timestamp);
        // insert returns the new row id, or -1 if the row could not be written, and that value is
        // stored back on the bean.
        batteryPowerBean.recordId = db.insert("battery_power", null, values);
    }

    /**
     * Deletes every row stamped more than three days before now; any exception is printed and
     * swallowed, so callers get no failure signal.
     */
    public void clear2DayBeforeData() {
        synchronized (dbHelper) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // 3*24*60*60*1000 = 259,200,000 ms, which fits in an int before it is widened to
                // long for the subtraction.
                long mills = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000;
                db.delete("battery_power", "timestamp<" + mills, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no selection and no order, returns every row in whatever order SQLite yields them.
     */
    public List findAllItems() {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query("battery_power", null, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryPowerBean batteryPowerBean = new BatteryPowerBean();
                batteryPowerBean.recordId = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPowerBean.chargingStatus = cursor.getInt(cursor
                        .getColumnIndex("charge_status"));
                batteryPowerBean.percentage = cursor.getInt(cursor
                        .getColumnIndex("persentage"));

                batteryPowerBean.timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPowerBean);
                cursor.moveToNext();
            }
            cursor.close();
            return ret;
        }
    }

    public List getLast15minItems() {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 15*60*1000 = 900,000 ms; the strict > in the query leaves out a row stamped exactly
            // 15 minutes ago.
            long before15min = System.currentTimeMillis() - 15 * 60 * 1000;
            // Sorting by timestamp desc puts the newest sample at index 0.
            Cursor cursor = db.query("battery_power", null, "timestamp>" + before15min, null, null, null, "timestamp desc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryPowerBean batteryPowerBean = new BatteryPowerBean();
                batteryPowerBean.recordId = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPowerBean.chargingStatus = cursor.getInt(cursor
                        .getColumnIndex("charge_status"));
                batteryPowerBean.percentage = cursor.getInt(cursor
                        .getColumnIndex("persentage"));

                batteryPowerBean.timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPowerBean);
                cursor.moveToNext();
            }
            cursor.close();
            return ret;
        }
    }

    public List getLast30minItems() {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Same as getLast15minItems but over 30*60*1000 = 1,800,000 ms, plus a fallback when
            // that window is empty.
            long before30min = System.currentTimeMillis() - 30 * 60 * 1000;
            Cursor cursor = db.query("battery_power", null, "timestamp>" + before30min, null, null, null, "timestamp desc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryPowerBean batteryPowerBean = new BatteryPowerBean();
                batteryPowerBean.recordId = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPowerBean.chargingStatus = cursor.getInt(cursor
                        .getColumnIndex("charge_status"));
                batteryPowerBean.percentage = cursor.getInt(cursor
                        .getColumnIndex("persentage"));

                batteryPowerBean.timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPowerBean);
                cursor.moveToNext();
            }
            cursor.close();
            // With no sample in the window, the newest row by id is returned alone, but only if
            // its charge status is 1; otherwise the list stays empty. Example: nothing in the last
            // 30 minutes, and the last row is an hour old with status 1, so the result is a
            // one-element list holding that old row.
            if (ret.size() == 0) {
                List lastFiveItems = getLastFiveItems();
                if (lastFiveItems.size() > 0) {
                    BatteryPowerBean last = (BatteryPowerBean) lastFiveItems.get(0);
                    if (last.chargingStatus == 1)
                        ret.add(last);
                }
            }
            return ret;
        }
    }

    public List getLastFiveItems() {
        synchronized (dbHelper) {
            List ret = new ArrayList();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Ordering by id desc with limit "5" yields at most the five highest ids, highest
            // first; a table with fewer rows gives a shorter list.
            Cursor cursor = db.query("battery_power", null, null, null, null, null, "id desc", "5");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BatteryPowerBean batteryPowerBean = new BatteryPowerBean();
                batteryPowerBean.recordId = cursor.getLong(cursor
                        .getColumnIndex("id"));
                batteryPowerBean.chargingStatus = cursor.getInt(cursor
                        .getColumnIndex("charge_status"));
                batteryPowerBean.percentage = cursor.getInt(cursor
                        .getColumnIndex("persentage"));

                batteryPowerBean.timestamp = cursor.getLong(cursor
                        .getColumnIndex("timestamp"));
                ret.add(batteryPowerBean);
                cursor.moveToNext();
            }
            cursor.close();
            return ret;
        }
    }
}
