/*
 * Builds the schema by asking DaoFactory for a DAO of each type in daoTypes and letting it create
 * its own table. A new database gets all six tables. An upgrade from version 1 runs every creation
 * again, and an upgrade from version 2 adds only the daily saver result table.
 */
package com.fentedex.battery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentedex.battery.model.database.ItemDao;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String tag = DatabaseHelper.class.getSimpleName();
    
    /**
     * The types whose tables are created. Adding a table needs its type here and a matching case
     * in DaoFactory.
     */
    private int daoTypes[] = {
  	     10, 11, 12, 13, 14,16 };

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (int i = 0; i < daoTypes.length; i++)
        {
            ItemDao dao = DaoFactory.getInstance().createItemDao(daoTypes[i]);
            // Each table is created in its own try, so a failure is printed and the remaining
            // tables are still attempted.
            try
            {
                dao.createTable(db);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
    }

    /**
     * Any other oldVersion changes nothing. Rerunning creation from version 1 makes existing
     * tables fail with printed exceptions while missing ones get created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // version 1 creates every table again, version 2 only adds the daily saver result table
        if (oldVersion == 1) {
	      for (int i = 0; i < daoTypes.length; i++)
	      {
	    	 ItemDao dao = DaoFactory.getInstance().createItemDao(daoTypes[i]);
	         try
	         {
	            dao.createTable(db);
	         }
	         catch (Exception localException)
	         {
	            localException.printStackTrace();
	         }
	      }
       } else if (oldVersion == 2) {
          // Type 16 maps to DailySaverResultDao, which is what lets this cast succeed.
          DailySaverResultDao dao = (DailySaverResultDao)DaoFactory.getInstance().createItemDao(16);
          try
          {
             dao.createTable(db);
          }
          catch (Exception localException2)
          {
             localException2.printStackTrace();
          }
       }
    }
    
}
