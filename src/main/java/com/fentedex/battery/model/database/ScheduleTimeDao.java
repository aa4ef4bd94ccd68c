/*
 * Stores time-of-day schedules in the scheduletime table and maps each row to a ScheduleTimeMode.
 * The bean carries its weekdays as a comma-separated string such as "1,3,5", while the table holds
 * the same numbers as JSON text such as "[1,3,5]". The writers (both saveItem overloads and
 * updateSaveMode) split and encode, and the two finders decode and join. createTable seeds one
 * disabled overnight schedule through the overload that takes the database directly; the other
 * methods open it through the inherited dbHelper.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentedex.battery.bean.ScheduleTimeMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScheduleTimeDao extends BaseDao {
    private static final String TAG = ScheduleTimeDao.class.getSimpleName();

    /**
     * Day numbers 1 to 7, the same set the seed row stores in its weekdays string.
     */
    public static final int[] WEEK_DAYS = { 1, 2, 3, 4, 5, 6, 7 };

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table scheduletime (id Integer primary key,starthour int,startmin int,endhour int,endmin int,startmode text,endmode text,weekarray text,selected integer,within int,outer int)");
        ScheduleTimeMode time = new ScheduleTimeMode();
        // Seed: start 23:00, end 07:00, on all seven days, switched off, with 3 in within and 2 in
        // outer.
        time.setStarthour(23);
        time.setStartmin(0);
        time.setEndhour(7);
        time.setEndmin(0);
        time.setStartmode("Sleep");
        time.setEndmode("Default Mode");
        time.setSelected(false);
        time.setWeekdays("1,2,3,4,5,6,7");
        time.setWithin(3);
        time.setOuter(2);
        saveItem(db, time);
    }

    public void deleteItem(ScheduleTimeMode schedule) {
        // Matches on the bean's id; a bean whose id has no row deletes nothing.
        dbHelper.getWritableDatabase().delete("scheduletime", "id=" + schedule.getId(), null);
    }

    /**
     * Returns a raw list of ScheduleTimeMode for every row whose weekarray parses as a JSON array
     * of integers. A row that fails is printed and left out, so the list can be shorter than the
     * table.
     */
    public List findAllItems() {
        synchronized (dbHelper) {
            List items = new ArrayList();
            Cursor cursor = dbHelper.getWritableDatabase().query("scheduletime", null, null, null, null, null, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ScheduleTimeMode power = new ScheduleTimeMode();
                power.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
                power.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
                power.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
                power.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
                power.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
                power.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
                String week = cursor.getString(cursor.getColumnIndex("weekarray"));
                JSONArray jsonArray;
                try {
                    // A stored "[1,3,5]" is joined back into "1,3,5", and an empty array "[]"
                    // yields an empty string.
                    jsonArray = new JSONArray(week);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The last element is appended without a comma, so the result has no
                        // trailing separator.
                        if (i == jsonArray.length() - 1) {
                            sb.append(jsonArray.getInt(i));
                        } else {
                            sb.append(jsonArray.getInt(i) + ",");
                        }
                    }
                    power.setWeekdays(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // continue still runs moveToNext in the for header, so the scan goes on to the
                    // next row.
                    continue;
                }
                power.setSelected((cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false);
                power.setWithin(cursor.getInt(cursor.getColumnIndex("within")));
                power.setOuter(cursor.getInt(cursor.getColumnIndex("outer")));
                power.setId(cursor.getInt(cursor.getColumnIndex("id")));
                items.add(power);

            }
            cursor.close();
            return items;
        }
    }

    /**
     * Returns null when no row has the id, and also when its weekarray fails to parse, since item
     * is still null at that return.
     */
    public ScheduleTimeMode findItemById(long recordId) {
        ScheduleTimeMode item = null;
        String param = recordId + "";
        Cursor cursor = dbHelper.getWritableDatabase().query("scheduletime", null, "id=?", new String[] { param }, null, null, null);
        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            cursor.close();
        } else {
            ScheduleTimeMode power = new ScheduleTimeMode();
            power.setStarthour(cursor.getInt(cursor.getColumnIndex("starthour")));
            power.setStartmin(cursor.getInt(cursor.getColumnIndex("startmin")));
            power.setEndhour(cursor.getInt(cursor.getColumnIndex("endhour")));
            power.setEndmin(cursor.getInt(cursor.getColumnIndex("endmin")));
            power.setStartmode(cursor.getString(cursor.getColumnIndex("startmode")));
            power.setEndmode(cursor.getString(cursor.getColumnIndex("endmode")));
            String week = cursor.getString(cursor.getColumnIndex("weekarray"));
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(week);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (i == jsonArray.length() - 1) {
                        sb.append(jsonArray.getInt(i));
                    } else {
                        sb.append(jsonArray.getInt(i) + ",");
                    }
                }
                power.setWeekdays(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return item;
            }
            power.setSelected((cursor.getInt(cursor.getColumnIndex("selected")) == 1) ? true : false);
            power.setWithin(cursor.getInt(cursor.getColumnIndex("within")));
            power.setOuter(cursor.getInt(cursor.getColumnIndex("outer")));
            power.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cursor.close();
            item = power;
        }
        return item;
    }

    /**
     * createTable calls this. Each comma piece goes through Integer.valueOf, so "1,2,3,4,5,6,7"
     * becomes [1,2,3,4,5,6,7]. An empty weekdays string splits into one empty piece and throws
     * NumberFormatException, which nothing here catches, and a null one throws on split.
     */
    public void saveItem(SQLiteDatabase database, ScheduleTimeMode time) {
        ContentValues cv = new ContentValues();
        cv.put("starthour", time.getStarthour());
        cv.put("startmin", time.getStartmin());
        cv.put("endhour", time.getEndhour());
        cv.put("endmin", time.getEndmin());
        cv.put("startmode", time.getStartmode());
        cv.put("endmode", time.getEndmode());
        JSONArray jsonArray = new JSONArray();
        String[] weeksarray = time.getWeekdays().split(",");
        for (int i = 0; i < weeksarray.length; i++) {
            Log.d("schedule_time1", weeksarray[i]);
        }
        for (int i = 0; i < weeksarray.length; i++) {
            jsonArray.put(Integer.valueOf(weeksarray[i]));
        }
        Log.d("schedule_time", "json:" + weeksarray.toString());
        cv.put("weekarray", jsonArray.toString());
        // selected is a Boolean, which Android stores as 1 or 0, matching the == 1 test in the
        // finders.
        cv.put("selected", time.isSelected());
        cv.put("within", time.getWithin());
        cv.put("outer", time.getOuter());
        database.insert("scheduletime", null, cv);
    }

    public void saveItem(ScheduleTimeMode time) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("starthour", time.getStarthour());
        cv.put("startmin", time.getStartmin());
        cv.put("endhour", time.getEndhour());
        cv.put("endmin", time.getEndmin());
        cv.put("startmode", time.getStartmode());
        cv.put("endmode", time.getEndmode());
        JSONArray jsonArray = new JSONArray();
        String[] weeksarray = time.getWeekdays().split(",");
        for (int i = 0; i < weeksarray.length; i++) {
            jsonArray.put(Integer.valueOf(weeksarray[i]));
        }

        cv.put("weekarray", jsonArray.toString());
        cv.put("selected", time.isSelected());
        cv.put("within", time.getWithin());
        cv.put("outer", time.getOuter());

        // Encodes the same way as the overload above, then stores whatever insert returns as the
        // bean's id, which is -1 if the insert fails.
        long ret = database.insert("scheduletime", null, cv);
        time.setId(ret);
    }

    /**
     * Rewrites every column except id of the row matching getId() and returns the number of rows
     * changed, which is 0 when the id has no row. The weekdays string must parse as in saveItem,
     * or the call throws before touching the table.
     */
    public int updateSaveMode(ScheduleTimeMode time) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("starthour", time.getStarthour());
        cv.put("startmin", time.getStartmin());
        cv.put("endhour", time.getEndhour());
        cv.put("endmin", time.getEndmin());
        cv.put("startmode", time.getStartmode());
        cv.put("endmode", time.getEndmode());
        JSONArray jsonArray = new JSONArray();
        String[] weeksarray = time.getWeekdays().split(",");
        for (int i = 0; i < weeksarray.length; i++) {
            jsonArray.put(Integer.valueOf(weeksarray[i]));
        }

        cv.put("weekarray", jsonArray.toString());
        cv.put("within", time.getWithin());
        cv.put("outer", time.getOuter());
        cv.put("selected", time.isSelected());
        return database.update("scheduletime", cv, "id=" + time.getId(), null);
    }
}
