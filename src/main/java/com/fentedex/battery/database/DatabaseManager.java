/*
 * Process-wide holder of the DatabaseHelper for battery_center.db at schema version 3. instance()
 * returns null until init has run, and later init calls keep the first helper.
 */
package com.fentedex.battery.database;

import android.content.Context;

public class DatabaseManager
{
    private static DatabaseManager instance;
    private DatabaseHelper dbHelper;
    private String dbName;
    private int version;
    
    private DatabaseManager(Context context)
    {
    	dbName = "battery_center.db";
    	// Raising this number makes DatabaseHelper.onUpgrade run with the stored older version.
    	version = 3;
        dbHelper=new DatabaseHelper(context,dbName,null,version);
    }

    public static void init(Context context)
    {
        if (instance == null)
            instance = new DatabaseManager(context);
    }

    public static DatabaseManager instance()
    {
        return instance;
    }

    public DatabaseHelper getDBHelper()
    {
        return dbHelper;
    }
}
