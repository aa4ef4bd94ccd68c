/*
 * Creates the history_friend_usage table: an integer id key, required date and time text, and
 * optional text columns total_usage, friend_usage_content, no1_snsid, no1_snsName,
 * friend_average_usage and ranking.
 */
package com.fentedex.battery.database;

import android.database.sqlite.SQLiteDatabase;

public class FriendUsageDao extends BaseDao
{
    public FriendUsageDao()
    {
    }

    @Override
    public void createTable(SQLiteDatabase db)
    {
        db.execSQL("" + "create table " + "history_friend_usage" + "(" + "id" + " integer primary key not null, " + "date" + " text not null," + "time" + " text not null, " + "total_usage" + " text, " + "friend_usage_content" + " text, " + "no1_snsid" + " text, " + "no1_snsName" + " text, " + "friend_average_usage" + " text, " + "ranking" + " text" + ")");
    }
}
