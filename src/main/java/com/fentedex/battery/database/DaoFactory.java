/*
 * Eagerly created singleton that turns a numeric table type into a new DAO: 10 friend usage, 11
 * daily usage, 12 messages, 13 weekly, 14 monthly and 16 daily saver result.
 */
package com.fentedex.battery.database;

import com.fentedex.battery.model.database.ItemDao;

public class DaoFactory
{
    private static DaoFactory instance = new DaoFactory();
    
    private DaoFactory()
    {
    }

    public static DaoFactory getInstance()
    {
        return instance;
    }

    /**
     * Each call returns a new DAO. Any other type, such as 15, returns null, so callers that cast
     * and use the result must pass a listed type.
     */
    public ItemDao createItemDao(int type)
    {
    	BaseDao dao=null;
        switch (type)
        {
        default:
            break;

        case 11: // '\013'
            dao = new DailyUsageDao();
            break;

        case 10: // '\n'
            dao = new FriendUsageDao();
            break;

        case 12: // '\f'
            dao = new MessageDao();
            break;

        case 13: // '\r'
            dao = new WeeklyDao();
            break;

        case 14: // '\016'
            dao = new MonthlyDao();
            break;

        case 16: // '\020'
            dao = new DailySaverResultDao();
            break;
        }
        
        return dao;
    }
}
