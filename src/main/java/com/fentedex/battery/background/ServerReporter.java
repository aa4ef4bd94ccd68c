/*
 * Sends one notification event to the server through BatteryServerApi. The event carries a key, a
 * value and the device's current time-zone ID, and it is sent on a new background thread. If no
 * network connection is detected, the event is dropped without a retry. The time-zone ID is stored
 * in a field before the thread starts, and the thread reads it from there.
 */
package com.fentedex.battery.background;

import android.content.Context;

import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.update.AndroidVersion;

import java.util.Calendar;
import java.util.TimeZone;

public class ServerReporter {
    Context context;
    String timeZoneId;
    public ServerReporter(Context c) {
        context = c;
    }

    public void sendNotificationInfoToServer(final String key, final String value){
        if(AndroidVersion.isNetworkConnected(context)){
            Calendar cal=Calendar.getInstance();
            TimeZone tz=cal.getTimeZone();
            timeZoneId=tz.getID();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BatteryServerApi.sendNotificationInfoToServer(context,key,timeZoneId,value);
                }
            }).start();
        }
    }
}
