/*
 * Creates the center_weekly table: an integer id key and required timestamp, date, time,
 * start_date and end_date, plus optional weekly_content text.
 */
package com.fentedex.battery.database;

import android.database.sqlite.SQLiteDatabase;

public class WeeklyDao extends BaseDao
{
    public WeeklyDao()
    {
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("" + "create table " + "center_weekly" + "(" + "id" + " integer primary key not null, " + "timestamp" + " integer not null, " + "date" + " text not null, " + "time" + " text not null, " + "start_date" + " text not null, " + "end_date" + " text not null, " + "weekly_content" + " text" + ") ");
    }
}
