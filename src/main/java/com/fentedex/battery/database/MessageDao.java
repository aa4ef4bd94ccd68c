/*
 * Creates the center_message table: an integer id key, required integer timestamp and type,
 * required date and time text, and optional msg_content text.
 */
package com.fentedex.battery.database;

import android.database.sqlite.SQLiteDatabase;

public class MessageDao extends BaseDao
{
    public MessageDao()
    {
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("" + "create table " + "center_message" + "(" + "id" + " integer primary key not null, " + "timestamp" + " integer not null, " + "type" + " integer not null, " + "date" + " text not null, " + "time" + " text not null, " + "msg_content" + " text" + ") ");
    }
}
