/*
 * Stores power saver modes as rows of one SQLite table and converts them to and from
 * SaverModeBean. createTable builds the table and inserts three default modes through the saveItem
 * overload that takes the database directly, while every other method opens the database through
 * the inherited dbHelper. The two finders rebuild beans column by column, saveItem inserts a bean
 * and records the new id in recordId, updateSaveMode rewrites a row by that id, and deleteItem
 * removes one. Flags are written as SQLite integers and read back as true only when the stored
 * value is 1, so writers and readers must agree that 1 means on.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.battery.bean.SaverModeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Persists SaverModeBean rows in the save_mode table. screenTimeoutSec is stored in screen_timeout
 * and sortOrder in type. Every reader and writer below uses this same mapping, so a change to one
 * must be made in all of them.
 */
public class SaverModeDao extends BaseDao {
    private static final String TAG = SaverModeDao.class.getSimpleName();

    /**
     * The three seed rows are inserted in the order Prolong, General, Sleep. If all succeed in the
     * new, empty table, SQLite gives the integer primary key the values 1, 2 and 3, which are the
     * numbers the schedule tables' seed rows store in their within and outer columns. Any
     * exception from the create statement or a seed insert is caught and printed here, so the
     * caller carries on, and a failure part way leaves fewer than three seed rows.
     */
    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            System.out.println("save:" + "create table save_mode(id integer primary key, name text not null, description text, selected integer, type integer, brightness integer, screen_timeout integer,vibrate integer,auto_sync integer,haptic integer,mobile_data integer,wifi integer,bluetooth integer)");
            db.execSQL("create table save_mode(id integer primary key, name text not null, description text, selected integer, type integer, brightness integer, screen_timeout integer,vibrate integer,auto_sync integer,haptic integer,mobile_data integer,wifi integer,bluetooth integer)");
            SaverModeBean power = new SaverModeBean();
            // The -1 is replaced by whatever insert returns inside saveItem, so after each call
            // the bean holds its new row id.
            power.recordId = -1;
            power.sortOrder = 0;
            power.name = "Prolong";
            power.description = "";
            power.screenTimeoutSec = 15;
            power.screenBrightness = 10;
            power.bluetoothOn = false;
            power.wifiOn = false;
            power.dataOn = false;
            power.hapticOn = false;
            power.syncOn = false;
            power.vibrateOn = false;
            saveItem(db, power);

            SaverModeBean generalMode = new SaverModeBean();
            generalMode.recordId = -1;
            power.sortOrder = 0;
            generalMode.name = "General";
            generalMode.description = "";
            generalMode.screenTimeoutSec = 30;
            generalMode.screenBrightness = 0;
            generalMode.bluetoothOn = false;
            generalMode.wifiOn = true;
            generalMode.dataOn = true;
            generalMode.hapticOn = false;
            generalMode.syncOn = false;
            generalMode.vibrateOn = false;
            saveItem(db, generalMode);

            SaverModeBean sleepMode = new SaverModeBean();
            sleepMode.recordId = -1;
            power.sortOrder = 0;
            sleepMode.name = "Sleep";
            sleepMode.description = "";
            sleepMode.screenTimeoutSec = 15;
            sleepMode.screenBrightness = 10;
            sleepMode.bluetoothOn = false;
            sleepMode.wifiOn = false;
            sleepMode.dataOn = false;
            sleepMode.hapticOn = false;
            sleepMode.syncOn = true;
            sleepMode.vibrateOn = false;
            saveItem(db, sleepMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteItem(SaverModeBean saveMode) {
        if (saveMode.sortOrder < 2) {
            new Throwable("the saver mode, of which type isn't 2, been delete.");
        }

        // Matches on recordId alone; a bean whose id has no row deletes nothing, and nothing
        // reports that.
        dbHelper.getWritableDatabase().delete("save_mode", "id=" + saveMode.recordId, null);
    }

    /**
     * Returns a raw list of SaverModeBean in whatever order SQLite yields without an ORDER BY; an
     * empty table gives an empty list, not null.
     */
    public List findAllItems() {
        // Holds the dbHelper monitor for the whole read, the same lock the other DAOs'
        // findAllItems methods take, so two such scans do not overlap.
        synchronized (dbHelper) {
            List items = new ArrayList();
            Cursor cursor = dbHelper.getWritableDatabase().query("save_mode", null, null, null, null, null, null);
            // On an empty result isAfterLast is already true after moveToFirst, so the body is
            // skipped and the cursor is still closed below.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SaverModeBean power = new SaverModeBean();
                power.recordId = cursor.getLong(cursor.getColumnIndex("id"));
                power.screenBrightness = cursor.getInt(cursor.getColumnIndex("brightness"));
                power.screenTimeoutSec = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
                // Only a stored 1 becomes true; 0 or any other number becomes false.
                power.bluetoothOn = (cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1) ? true : false;
                power.hapticOn = (cursor.getInt(cursor.getColumnIndex("haptic")) == 1) ? true : false;
                power.dataOn = (cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1) ? true : false;
                power.enabled = (cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false;
                power.sortOrder = cursor.getInt(cursor.getColumnIndex("type"));
                power.vibrateOn = (cursor.getInt(cursor.getColumnIndex("vibrate")) == 1) ? true : false;
                power.wifiOn = (cursor.getInt(cursor.getColumnIndex("wifi")) == 1) ? true : false;
                power.syncOn = (cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1) ? true : false;
                power.name = cursor.getString(cursor.getColumnIndex("name"));
                power.description = cursor.getString(cursor.getColumnIndex("description"));
                items.add(power);
            }
            cursor.close();
            return items;
        }
    }

    /**
     * Returns null when no row has this id; otherwise every field is filled the same way as in
     * findAllItems. Unlike findAllItems, it reads without taking the dbHelper lock.
     */
    public SaverModeBean findItemById(long recordId) {
        SaverModeBean item = null;
        SaverModeBean power = new SaverModeBean();
        Cursor cursor = dbHelper.getWritableDatabase().query("save_mode", null, "id=" + recordId, null, null, null, null, null);
        // moveToFirst followed by isAfterLast detects an empty result, and the cursor is closed on
        // both branches.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
        } else {
            power.recordId = cursor.getLong(cursor.getColumnIndex("id"));
            power.screenBrightness = cursor.getInt(cursor.getColumnIndex("brightness"));
            power.screenTimeoutSec = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
            power.bluetoothOn = (cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1) ? true : false;
            power.hapticOn = (cursor.getInt(cursor.getColumnIndex("haptic")) == 1) ? true : false;
            power.dataOn = (cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1) ? true : false;
            power.enabled = (cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false;
            power.sortOrder = cursor.getInt(cursor.getColumnIndex("type"));
            power.vibrateOn = (cursor.getInt(cursor.getColumnIndex("vibrate")) == 1) ? true : false;
            power.wifiOn = (cursor.getInt(cursor.getColumnIndex("wifi")) == 1) ? true : false;
            power.syncOn = (cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1) ? true : false;
            power.name = cursor.getString(cursor.getColumnIndex("name"));
            power.description = cursor.getString(cursor.getColumnIndex("description"));
            cursor.close();
            item = power;
        }
        return item;
    }

    /**
     * This variant is used while the table is being created, when only the passed-in database is
     * available. The insert result is assigned unconditionally, so a failed insert leaves
     * recordId at -1.
     */
    public void saveItem(SQLiteDatabase database, SaverModeBean power) {
        // No id is put, so SQLite gives the new row the largest existing id plus one.
        ContentValues cv = new ContentValues();
        cv.put("type", power.sortOrder);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("name", power.name);
        cv.put("description", power.description);
        // enabled goes in as a Boolean here but as 1 or 0 in the other saveItem; Android binds a
        // Boolean as 1 or 0, so both end up as the integers the readers test.
        cv.put("selected", power.enabled);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("vibrate", power.vibrateOn);
        cv.put("auto_sync", power.syncOn);
        cv.put("haptic", power.hapticOn);
        cv.put("mobile_data", power.dataOn);
        cv.put("wifi", power.wifiOn);
        cv.put("bluetooth", power.bluetoothOn);
        power.recordId = database.insert("save_mode", null, cv);
    }

    /**
     * insert returns -1 on failure; in that case recordId keeps its previous value.
     */
    public void saveItem(SaverModeBean power) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", power.sortOrder);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("name", power.name);
        cv.put("description", power.description);
        cv.put("selected", power.enabled ? 1 : 0);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("vibrate", power.vibrateOn);
        cv.put("auto_sync", power.syncOn);
        cv.put("haptic", power.hapticOn);
        cv.put("mobile_data", power.dataOn);
        cv.put("wifi", power.wifiOn);
        cv.put("bluetooth", power.bluetoothOn);
        // Because id is never put, calling this with a bean loaded from the table adds a second
        // row with a new id instead of changing the old one; updateSaveMode is the path that
        // changes a row.
        long ret = database.insert("save_mode", null, cv);
        if (ret >= 0L) {
            power.recordId = ret;
        }
    }

    /**
     * Rewrites every column of the row whose id equals recordId and returns the number of rows
     * changed, which is 0 when no such row exists. Putting id writes back the same value, so the
     * key does not change.
     */
    public int updateSaveMode(SaverModeBean power) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", power.recordId);
        cv.put("type", power.sortOrder);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("name", power.name);
        cv.put("description", power.description);
        cv.put("selected", power.enabled ? 1 : 0);
        cv.put("brightness", power.screenBrightness);
        cv.put("screen_timeout", power.screenTimeoutSec);
        cv.put("vibrate", power.vibrateOn);
        cv.put("auto_sync", power.syncOn);
        cv.put("haptic", power.hapticOn);
        cv.put("mobile_data", power.dataOn);
        cv.put("wifi", power.wifiOn);
        cv.put("bluetooth", power.bluetoothOn);
        return database.update("save_mode", cv, "id=" + power.recordId, null);
    }

}
