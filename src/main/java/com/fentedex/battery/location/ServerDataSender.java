/*
 * Synchronized singleton that sits in front of the local usage tables and the server reporting
 * calls. Each database method asks DaoFactory for a new DAO and delegates to it. Each send method
 * starts a new thread that calls ServerReporter. Only two send methods act on the outcome: a sent
 * daily row is flagged in the database, and a sent average power value is saved to preferences
 * with its post time.
 */
package com.fentedex.battery.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.bean.UsageRecord;
import com.fentedex.battery.database.DailySaverResult;
import com.fentedex.battery.database.DailySaverResultDao;
import com.fentedex.battery.database.DailyUsageDao;
import com.fentedex.battery.database.DaoFactory;
import com.fentedex.battery.remote.ServerReporter;
import com.fentedex.battery.usagedata.TodayUsage;

public class ServerDataSender
{
    private static ServerDataSender instance = null;
    Context context;

    private ServerDataSender(Context context1)
    {
        context = context1;
    }

    public static synchronized ServerDataSender getInstance(Context context1)
    {
        if (instance == null)
        {
            ServerDataSender serverdatasender = new ServerDataSender(context1);
            instance = serverdatasender;
        }
        return instance;
    }

    /**
     * Returns the first daily usage row not yet sent, or null when none is left.
     */
    public TodayUsage getSendToServerData()
    {
        return ((DailyUsageDao)DaoFactory.getInstance().createItemDao(11)).getSendToServerData();
    }

    public boolean isDailySaverResultExist(String s)
    {
        return ((DailySaverResultDao)DaoFactory.getInstance().createItemDao(16)).isExistData(s);
    }

    /**
     * Checks the daily usage table, not the saver result table.
     */
    public boolean isExistData(String s)
    {
        return ((DailyUsageDao)DaoFactory.getInstance().createItemDao(11)).isExistData(s);
    }

    public void saveDailyDataToDB(TodayUsage dailyconsumedata)
    {
        ((DailyUsageDao)DaoFactory.getInstance().createItemDao(11)).saveItem(dailyconsumedata);
    }

    public void saveDailySaverResultToDB(DailySaverResult dailysaverresult)
    {
        ((DailySaverResultDao)DaoFactory.getInstance().createItemDao(16)).saveItem(dailysaverresult);
    }

    public void sendAvgPowerToServer(final double avgpower, final SharedPreferences sp)
    {
        (new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the worker thread, so a blocking network call does not hold up the
                // caller.
                boolean flag = ServerReporter.sendAverPowerToServer(context, avgpower, sp);
                if (flag)
                {
                    // The post time and the value are stored only after a successful send, so a
                    // failed send leaves the earlier values in place. The two commits are separate
                    // writes.
                    sp.edit().putLong("last_aver_power_post_time", System.currentTimeMillis()).commit();
                    sp.edit().putString("aver_power_remote", String.valueOf(avgpower)).commit();
                }
                    
            }
        })).start();
    }

    public void sendDailyDataToServer(final TodayUsage dailyData)
    {
        (new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ListItemBean listitembean = ServerReporter.sendDailyDataToServer(context, dailyData);
                // A null or false payload leaves the row unsent, so getSendToServerData can return
                // it again for a later retry.
                if (listitembean.payload != null && ((Boolean)listitembean.payload).booleanValue())
                    ((DailyUsageDao)DaoFactory.getInstance().createItemDao(11)).updateSendStatus(dailyData);
            }
        })).start();
    }

    /**
     * Fire and forget: the report's result is not checked here.
     */
    public void sendSaveTimeInfoToServer(final UsageRecord item, final SharedPreferences sp)
    {
        (new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            	 ServerReporter.sendSaveTimeInfoToServer(context, item, sp);
            }
        })).start();
    }

    /**
     * Fire and forget: nothing is recorded locally after this send.
     */
    public void sendTodayDataToServer(final TodayUsage todayUsage)
    {
        (new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            	 ServerReporter.sendTodayDataToServer(context, todayUsage);
            }
        })).start();
    }

}
