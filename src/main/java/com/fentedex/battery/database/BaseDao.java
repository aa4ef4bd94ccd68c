/*
 * Common base for the table DAOs; every subclass shares one SQLiteOpenHelper from DatabaseManager.
 */
package com.fentedex.battery.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.fentedex.battery.model.database.ItemDao;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseDao
    implements ItemDao
{
    /**
     * This is read when the class loads, so DatabaseManager.init must run before any DAO class is
     * first touched.
     */
    protected static SQLiteOpenHelper dbHelper = DatabaseManager.instance().getDBHelper();
    private  static int count = 0;
    private  static Set tables = new HashSet();
}
