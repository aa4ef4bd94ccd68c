/*
 * Runs as one shared instance tied to the service and starts two receivers: ChargingStatusReceiver
 * for a launch action, and an internal receiver for "action_internal". The constructor schedules a
 * one-shot alarm five seconds ahead that broadcasts "action_internal". The internal receiver reads
 * the "boost_charging" preference (default true) and broadcasts it as the boostChargingOpen extra.
 * The alarm is set again only when that step throws, so a successful run sends the status once.
 * unregister clears the instance so that the next initInstance registers everything again.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.fentedex.battery.PBApplication;
import com.fentedex.battery.broadcast.ChargingStatusReceiver;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;

public class BoostChargingManager {

    private static BoostChargingManager instance = null;
    private final BroadcastReceiver internalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_internal")) {
                try {
                    application = (PBApplication) service.getApplication();
                    Intent i = new Intent("com.fentedex.battery.boost_chargine_status");

                    SharedPreferences prefs = SharedPrefsProvider.getRemoteSettingShared(service);
                    boolean isOpen = prefs.getBoolean("boost_charging", true);
                    i.putExtra("boostChargingOpen", isOpen);
                    service.sendBroadcast(i);

                } catch (Exception e) {
                    // Retries five seconds later by setting the alarm again.
                    scheduleInternalAlarm();
                }
            }
        }
    };
    PBApplication application = null;
    PowerBatteryRemoteService service;
    private ChargingStatusReceiver launchReceiver = null;

    private BoostChargingManager(PowerBatteryRemoteService service) {
        this.service = service;

        // filter's actions
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eightytechnology.powerclean.launch");
        launchReceiver = new ChargingStatusReceiver(service);
        service.registerReceiver(launchReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("action_internal");
        service.registerReceiver(internalReceiver, filter1);
        scheduleInternalAlarm();
    }

    /**
     * Request code 110 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
     * setting the alarm replaces any pending one instead of adding another. The RTC type does not
     * wake a sleeping device.
     */
    final void scheduleInternalAlarm() {
        final Intent i = new Intent("action_internal");
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        alarmMgr = (AlarmManager) service.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmIntent = PendingIntent.getBroadcast(service, 110, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 5000L,
                alarmIntent);
    }

    public static BoostChargingManager initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new BoostChargingManager(service);
            return instance;
        }
    }

    /**
     * Each unregisterReceiver call is wrapped separately because it throws if the receiver is not
     * registered, and a failure on the first must not skip the second.
     */
    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(launchReceiver);
        } catch (Exception e) {

        }
        try {
            service.unregisterReceiver(internalReceiver);
        } catch (Exception e) {

        }
    }

}
