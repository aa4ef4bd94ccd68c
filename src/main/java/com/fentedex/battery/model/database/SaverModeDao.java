package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.battery.bean.SaverModeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Persists SaverModeBean rows in the save_mode table. Several bean fields are stored under columns
 * with other names: mWifiOn in bluetooth, mGpsOn in wifi, mBluetoothOn in vibrate, mAutoOff in
 * haptic, mModeIndex in screen_timeout and mSortOrder in type. Every reader and writer below uses
 * this same mapping, so a change to one must be made in all of them.
 */
public class SaverModeDao extends BaseDao {
    private static final String TAG = SaverModeDao.class.getSimpleName();

    @Override
    public void createTable(SQLiteDatabase db) {
        // Any failure here, including in table creation, is printed and swallowed. The caller sees
        // no exception, and the table may be left without some of the default rows.
        try {
            System.out.println("save:" + "create table save_mode(id integer primary key, name text not null, description text, selected integer, type integer, brightness integer, screen_timeout integer,vibrate integer,auto_sync integer,haptic integer,mobile_data integer,wifi integer,bluetooth integer)");
            db.execSQL("create table save_mode(id integer primary key, name text not null, description text, selected integer, type integer, brightness integer, screen_timeout integer,vibrate integer,auto_sync integer,haptic integer,mobile_data integer,wifi integer,bluetooth integer)");
            // Three default modes are inserted in this order. In a fresh table the integer primary
            // key gives them ids 1, 2 and 3 (Prolong, General, Sleep).
            SaverModeBean power = new SaverModeBean();
            // -1 marks a bean that is not yet stored; saveItem overwrites it with the new row id.
            power.mRecordId = -1;
            power.mSortOrder = 0;
            power.mName = "Prolong";
            power.mDes = "";
            power.mModeIndex = 15;
            power.mScreenBrightness = 10;
            power.mWifiOn = false;
            power.mGpsOn = false;
            power.mDataOn = false;
            power.mAutoOff = false;
            power.mSyncOn = false;
            power.mBluetoothOn = false;
            saveItem(db, power);

            SaverModeBean generalMode = new SaverModeBean();
            generalMode.mRecordId = -1;
            power.mSortOrder = 0;
            generalMode.mName = "General";
            generalMode.mDes = "";
            generalMode.mModeIndex = 30;
            generalMode.mScreenBrightness = 0;
            generalMode.mWifiOn = false;
            generalMode.mGpsOn = true;
            generalMode.mDataOn = true;
            generalMode.mAutoOff = false;
            generalMode.mSyncOn = false;
            generalMode.mBluetoothOn = false;
            saveItem(db, generalMode);

            SaverModeBean sleepMode = new SaverModeBean();
            sleepMode.mRecordId = -1;
            power.mSortOrder = 0;
            sleepMode.mName = "Sleep";
            sleepMode.mDes = "";
            sleepMode.mModeIndex = 15;
            sleepMode.mScreenBrightness = 10;
            sleepMode.mWifiOn = false;
            sleepMode.mGpsOn = false;
            sleepMode.mDataOn = false;
            sleepMode.mAutoOff = false;
            sleepMode.mSyncOn = true;
            sleepMode.mBluetoothOn = false;
            saveItem(db, sleepMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteItem(SaverModeBean saveMode) {
        if (saveMode.mSortOrder < 2) {
            new Throwable("the saver mode, of which type isn't 2, been delete.");
        }

        // Removes at most one row, since id is the primary key; an id with no row deletes nothing.
        dbHelper.getWritableDatabase().delete("save_mode", "id=" + saveMode.mRecordId, null);
    }

    public List findAllItems() {
        // Listing holds the dbHelper monitor, so concurrent listing calls do not interleave.
        synchronized (dbHelper) {
            List items = new ArrayList();
            Cursor cursor = dbHelper.getWritableDatabase().query("save_mode", null, null, null, null, null, null);
            // An empty table yields an empty list.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SaverModeBean power = new SaverModeBean();
                power.mRecordId = cursor.getLong(cursor.getColumnIndex("id"));
                power.mScreenBrightness = cursor.getInt(cursor.getColumnIndex("brightness"));
                power.mModeIndex = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
                power.mWifiOn = (cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1) ? true : false;
                power.mAutoOff = (cursor.getInt(cursor.getColumnIndex("haptic")) == 1) ? true : false;
                power.mDataOn = (cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1) ? true : false;
                // Booleans are written as 1 or 0, so any other stored value reads back as false.
                power.mEnable = (cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false;
                power.mSortOrder = cursor.getInt(cursor.getColumnIndex("type"));
                power.mBluetoothOn = (cursor.getInt(cursor.getColumnIndex("vibrate")) == 1) ? true : false;
                power.mGpsOn = (cursor.getInt(cursor.getColumnIndex("wifi")) == 1) ? true : false;
                power.mSyncOn = (cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1) ? true : false;
                power.mName = cursor.getString(cursor.getColumnIndex("name"));
                power.mDes = cursor.getString(cursor.getColumnIndex("description"));
                items.add(power);
            }
            cursor.close();
            return items;
        }
    }

    /**
     * Returns null when no row has the given id.
     */
    public SaverModeBean findItemById(long recordId) {
        SaverModeBean item = null;
        SaverModeBean power = new SaverModeBean();
        Cursor cursor = dbHelper.getWritableDatabase().query("save_mode", null, "id=" + recordId, null, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
        } else {
            power.mRecordId = cursor.getLong(cursor.getColumnIndex("id"));
            power.mScreenBrightness = cursor.getInt(cursor.getColumnIndex("brightness"));
            power.mModeIndex = cursor.getInt(cursor.getColumnIndex("screen_timeout"));
            power.mWifiOn = (cursor.getInt(cursor.getColumnIndex("bluetooth")) == 1) ? true : false;
            power.mAutoOff = (cursor.getInt(cursor.getColumnIndex("haptic")) == 1) ? true : false;
            power.mDataOn = (cursor.getInt(cursor.getColumnIndex("mobile_data")) == 1) ? true : false;
            power.mEnable = (cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false;
            power.mSortOrder = cursor.getInt(cursor.getColumnIndex("type"));
            power.mBluetoothOn = (cursor.getInt(cursor.getColumnIndex("vibrate")) == 1) ? true : false;
            power.mGpsOn = (cursor.getInt(cursor.getColumnIndex("wifi")) == 1) ? true : false;
            power.mSyncOn = (cursor.getInt(cursor.getColumnIndex("auto_sync")) == 1) ? true : false;
            power.mName = cursor.getString(cursor.getColumnIndex("name"));
            power.mDes = cursor.getString(cursor.getColumnIndex("description"));
            cursor.close();
            item = power;
        }
        return item;
    }

    /**
     * This variant is used while the table is being created, when only the passed-in database is
     * available. The insert result is assigned unconditionally, so a failed insert leaves
     * mRecordId at -1.
     */
    public void saveItem(SQLiteDatabase database, SaverModeBean power) {
        ContentValues cv = new ContentValues();
        cv.put("type", power.mSortOrder);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("name", power.mName);
        cv.put("description", power.mDes);
        cv.put("selected", power.mEnable);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("vibrate", power.mBluetoothOn);
        cv.put("auto_sync", power.mSyncOn);
        cv.put("haptic", power.mAutoOff);
        cv.put("mobile_data", power.mDataOn);
        cv.put("wifi", power.mGpsOn);
        cv.put("bluetooth", power.mWifiOn);
        power.mRecordId = database.insert("save_mode", null, cv);
    }

    /**
     * insert returns -1 on failure; in that case mRecordId keeps its previous value.
     */
    public void saveItem(SaverModeBean power) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("type", power.mSortOrder);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("name", power.mName);
        cv.put("description", power.mDes);
        cv.put("selected", power.mEnable ? 1 : 0);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("vibrate", power.mBluetoothOn);
        cv.put("auto_sync", power.mSyncOn);
        cv.put("haptic", power.mAutoOff);
        cv.put("mobile_data", power.mDataOn);
        cv.put("wifi", power.mGpsOn);
        cv.put("bluetooth", power.mWifiOn);
        long ret = database.insert("save_mode", null, cv);
        if (ret >= 0L) {
            power.mRecordId = ret;
        }
    }

    /**
     * Rewrites every column of the row whose id equals mRecordId and returns the number of rows
     * changed, which is 0 when no such row exists. Putting id writes back the same value, so the
     * key does not change.
     */
    public int updateSaveMode(SaverModeBean power) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", power.mRecordId);
        cv.put("type", power.mSortOrder);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("name", power.mName);
        cv.put("description", power.mDes);
        cv.put("selected", power.mEnable ? 1 : 0);
        cv.put("brightness", power.mScreenBrightness);
        cv.put("screen_timeout", power.mModeIndex);
        cv.put("vibrate", power.mBluetoothOn);
        cv.put("auto_sync", power.mSyncOn);
        cv.put("haptic", power.mAutoOff);
        cv.put("mobile_data", power.mDataOn);
        cv.put("wifi", power.mGpsOn);
        cv.put("bluetooth", power.mWifiOn);
        return database.update("save_mode", cv, "id=" + power.mRecordId, null);
    }

}
