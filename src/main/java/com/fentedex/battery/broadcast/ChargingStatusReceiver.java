/*
 * Answers a launch broadcast by broadcasting "com.fentedex.battery.boost_chargine_status" with a
 * boostChargingOpen extra. The extra is read from the "boost_charging" setting, the same key
 * ScreenStateMonitor checks before opening the quick-charging screen.
 */
package com.fentedex.battery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;

public class ChargingStatusReceiver extends BroadcastReceiver {

    private PowerBatteryRemoteService service = null;

    public ChargingStatusReceiver(PowerBatteryRemoteService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.eightytechnology.powerclean.launch")) {

            Intent boostIntent = new Intent("com.fentedex.battery.boost_chargine_status");
            SharedPreferences sp = SharedPrefsProvider.getRemoteSettingShared(context);
            // A missing setting reads as true, so the reply reports boost charging as open by
            // default.
            boolean boostOpen = sp.getBoolean("boost_charging", true);
            boostIntent.putExtra("boostChargingOpen", boostOpen);
            context.sendBroadcast(boostIntent);
        }
    }

}
