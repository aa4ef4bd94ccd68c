/*
 * Cancels the battery fragment's receiver, and the settings fragment's receiver when that fragment
 * exists, then finishes QuickChargingActivity. This happens on any broadcast the receiver gets.
 */
package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuickChargingReceiver extends BroadcastReceiver {
    final QuickChargingActivity activity;

    QuickChargingReceiver(final QuickChargingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // batteryFragment is used without a null check, unlike settingsFragment below.
        activity.batteryFragment.cancelBroadcastReceiver();
        if (activity.settingsFragment != null) {
            activity.settingsFragment.cancelBroadcastReceiver();
        }
        activity.finish();
    }
}
