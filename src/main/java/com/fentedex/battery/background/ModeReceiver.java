/*
 * Listens for broadcasts on behalf of a ScheduleTimeManager and acts on two of them. On each time
 * tick it runs the schedule check on a new thread. On a mode-changed broadcast it stores the mode
 * name as the subtitle, gets a fresh notification manager and builder, and then refreshes the
 * notification and state.
 */
package com.fentedex.battery.background;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import base.app.common.constants.BatteryConstants;

class ModeReceiver
        extends BroadcastReceiver
{
    final ScheduleTimeManager owner;

    ModeReceiver(ScheduleTimeManager scheduletimemanager)
    {
        owner = scheduletimemanager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // TIME_TICK arrives once a minute, so the check runs on its own thread to let onReceive
        // return quickly.
        if (action.equals("android.intent.action.TIME_TICK"))
        {
            (new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    owner.checkScheduleTime();
                }
            })).start();
        } else
        if (action.equals(BatteryConstants.ACTION_MODE_CHANGED))
        {
            owner.subtitle = intent.getStringExtra("mode_name");
            owner.notificationManager = (NotificationManager)owner.service.getSystemService("notification");
            // A new builder is made on every mode change, so notification_mode always starts from
            // an empty builder.
            owner.notificationBuilder = new NotificationCompat.Builder(owner.service);
            owner.notification_mode();
            owner.updateState();
            return;
        }
    }

}
