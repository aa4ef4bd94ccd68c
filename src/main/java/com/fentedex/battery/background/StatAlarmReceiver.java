/*
 * Drives PowerMonitor's stat cycle from alarm intents. A start intent resets the cycle count and
 * start time, initialises and runs each stat task once, and arms both alarms. Each component loop
 * runs StatCollectTask on a new thread, and each database loop runs StatAggregateTask and may post
 * the daily app-usage notification. Each stop intent re-arms its alarm, and the component one also
 * starts StatCleanupTask during hour 3 if the day's cleanup flag is clear.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.stat.AsyncStatTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

class StatAlarmReceiver extends BroadcastReceiver
{
  final PowerMonitor owner;

  StatAlarmReceiver(PowerMonitor paramPowerMonitor)
  {
    this.owner = paramPowerMonitor;
  }

  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("android.intent.action.COMPONENT_START")) {
    	this.owner.cycleCount = 0L;

    	this.owner.startElapsedTime = SystemClock.elapsedRealtime();

      for (AsyncStatTask localAsyncStatTask : (Vector<AsyncStatTask>) this.owner.statTasks)
      {
        // Every task gets the same start time and a 15000 ms step, the same 15 s step
        // StatCollectTask uses to advance cycleCount.
        localAsyncStatTask.init(this.owner.startElapsedTime, 15000L);
        localAsyncStatTask.execute(this.owner.cycleCount);
      }

      this.owner.setComponentAlarm();
      this.owner.setDatabaseAlarm();
    } else if (intent.getAction().equals("android.intent.action.COMPONENT_LOOP")) {
    	// Each collect loop clears the flag, so the next stop loop during hour 3 can start a
    	// cleanup again.
    	this.owner.cleanedToday = false;
      new Thread(new StatCollectTask(this)).start();

      this.owner.setComponentAlarm();
    } else if (intent.getAction().equals("android.intent.action.DATABASE_LOOP_FILTER")) {
    	new Thread(new StatAggregateTask(this)).start();
      this.owner.setDatabaseAlarm();
      try {
          // Posts only when "app_usage_notification_type" is on (default true) and the stored date
          // differs from today's date string; any exception here is ignored.
          if (SharedPrefsProvider.getRemoteSettingShared(owner.service).getBoolean("app_usage_notification_type", true) && !SharedPrefsProvider.getRemoteSettingShared(owner.service).getString("app_usage_notification_date", "").equals(CommonUtils.getDateStringForToday())){
              owner.service.sendAppUsageNotification();
          }
      }catch (Exception e){

      }
    }else if(("android.intent.action.DATABASE_LOOP_FILTER_STOP").equals(intent.getAction())){
        this.owner.setDatabaseAlarm();
    }else if(("android.intent.action.COMPONENT_LOOP_STOP").equals(intent.getAction())){
        // Hour of day in 24-hour form, so "03" parses to 3.
        int currentHour = Integer.valueOf(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
        if(currentHour == 3 && !this.owner.cleanedToday){
             new Thread(new StatCleanupTask(this)).start();
        }
        this.owner.setComponentAlarm();
    }

  }
}
