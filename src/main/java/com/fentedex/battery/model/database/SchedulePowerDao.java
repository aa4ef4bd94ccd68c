/*
 * Holds battery-level schedule settings in the schedulepower table and maps each row to a
 * SchedulePowerMode. createTable makes the table and inserts one default row, findItemById reads a
 * row by id, and updateSaveMode rewrites one. Apart from that seed, nothing in this class adds or
 * removes rows.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentedex.battery.bean.SchedulePowerMode;

public class SchedulePowerDao extends BaseDao {
    private static final String TAG = SchedulePowerDao.class.getSimpleName();

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table schedulepower (id Integer primary key,selected integer,power_level integer,within integer,outer integer)");
        SchedulePowerMode power = new SchedulePowerMode();
        // Seed: level 40, switched off, with 1 stored in within and 2 in outer; as the first
        // insert, this row gets id 1.
        power.powerLevel = 40;
        power.enabled = false;
        power.underModeId = 1L;
        power.exceedModeId = 2L;
        saveItem(db, power);
    }

    public SchedulePowerMode findItemById(long recordId) {
        SchedulePowerMode item = null;
        // The id is passed as a bound string; the integer affinity of the id column converts it,
        // so 7 and "7" match the same row.
        String param = recordId + "";
        Cursor cursor = dbHelper.getWritableDatabase().query("schedulepower", null, "id=?",
                new String[] { param }, null, null, null);
        cursor.moveToFirst();
        // No match leaves item null, and the cursor is closed either way before returning.
        if (!cursor.isAfterLast()) {
            item = new SchedulePowerMode();
            item.recordId = cursor.getInt(cursor.getColumnIndex("id"));
            item.powerLevel = cursor.getInt(cursor.getColumnIndex("power_level"));
            item.enabled = cursor.getInt(cursor.getColumnIndex("selected")) == 1 ? true : false;
            item.underModeId = cursor.getLong(cursor.getColumnIndex("within"));
            item.exceedModeId = cursor.getLong(cursor.getColumnIndex("outer"));
        }
        cursor.close();
        return item;
    }

    public void saveItem(SQLiteDatabase database, SchedulePowerMode power) {
        ContentValues cv = new ContentValues();
        cv.put("selected", power.enabled);
        cv.put("power_level", power.powerLevel);
        cv.put("within", power.underModeId);
        cv.put("outer", power.exceedModeId);
        // The id that insert returns is discarded, so power.recordId is not set by this call.
        database.insert("schedulepower", null, cv);
    }

    /**
     * Updates the stored schedule power mode.
     *
     * @return the number of rows changed
     */
    public int updateSaveMode(SchedulePowerMode power) {
        // Matches on power.recordId; an id with no row changes nothing and returns 0.
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("selected", power.enabled);
        cv.put("power_level", power.powerLevel);
        cv.put("within", power.underModeId);
        cv.put("outer", power.exceedModeId);
        return database.update("schedulepower", cv, "id=" + power.recordId, null);
    }
}
