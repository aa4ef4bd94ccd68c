/*
 * One receiver handles six actions for ChargingFragment. It writes the fragment's shared fields
 * and calls its view updates. Battery changes choose a stage and pass it to showState. The stop
 * and countdown actions change the trickle stage directly. Time ticks, boost and
 * notification-count actions each refresh their own views.
 */
package com.fentedex.battery.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.service.NotificationMonitorService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.List;

/**
 * The charging page's receiver. The stage follows the level: speed below 80%, continuous up to
 * 99%, trickle at 100% until the trickle timer ends, then fully charged with the charge-complete
 * group (charging minutes and the time it ended).
 */
class BatteryReceiver extends BroadcastReceiver {
    final ChargingFragment fragment;

    BatteryReceiver(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts can arrive after the fragment detaches. Every branch touches views or the
        // activity, so all of them are skipped then.
        if (fragment.getActivity() == null || fragment.rootView == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // For example, level 45 on a scale of 50 gives 90. Integer division rounds down.
            fragment.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // AC, or a missing extra, gives 0. USB, wireless or unplugged gives 1.
            fragment.chargeMode = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC) == BatteryManager.BATTERY_PLUGGED_AC ? 0 : 1;
            fragment.batteryPercentText.setText(fragment.getString(R.string.current_capacity, fragment.batteryLevel + "%"));
            SharedPreferences prefs = SharedPrefsProvider.getLocalStatShared(context);
            int state;
            if (fragment.batteryLevel < 80) {
                state = 0;
            } else if (fragment.batteryLevel < 100) {
                state = 1;
            } else {
                // -1 means fully charged. At 100% the trickle stage, 2, lasts until
                // trickle_is_finish is set.
                state = prefs.getBoolean("trickle_is_finish", false) ? -1 : 2;
            }
            // The countdown resets only when the stage changes to 2, so repeated broadcasts at
            // 100% keep the current count. If trickle_TIME is unset, 15 is used.
            if (state == 2 && fragment.lastState != 2) {
                fragment.remainingMinutes = prefs.getInt("trickle_TIME", 15);
            }
            showState(state);
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            fragment.updateTimeViews();
        } else if ("com.fentedex.battery.ACTION_SCREEN_BOOST".equals(action)) {
            PBApplication app = (PBApplication) fragment.getActivity().getApplication();
            if (app.needBlock()) {
                app.setLastCleanTime(System.currentTimeMillis());
                fragment.showBlockAnimation();
            }
        } else if ("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE".equals(action)) {
            // The count comes from the static list that NotificationMonitorService holds.
            int count = NotificationMonitorService.notifications.size();
            fragment.messageNumText.setText(String.valueOf(count));
            fragment.messageNumText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        } else if ("stop_trickle_action".equals(action)) {
            showState(-1);
        } else if ("update_countdown_action".equals(action)) {
            // Stored in any stage, but redrawn only in stage 2.
            fragment.remainingMinutes = intent.getIntExtra("countdown_extra", 15);
            if (fragment.lastState == 2) {
                fragment.updateStateView(2);
            }
        }
    }

    private void showState(int state) {
        // lastState is set first so the next battery broadcast can tell when the stage changes to
        // 2.
        fragment.lastState = state;
        fragment.updateStateView(state);
        fragment.switchChargeViews(state == -1);
        if (state != -1) {
            return;
        }
        QuickChargingActivity activity = (QuickChargingActivity) fragment.getActivity();
        List powers = activity.powerService == null ? null : activity.getPower();
        // The result is 0 when the power service is not bound or returns no samples.
        long minutes = powers == null ? 0 : fragment.calculateTrickleMinutes(powers);
        fragment.changeTimeText.setText(minutes + fragment.getString(R.string.main_text_minute_unit));
        long finishTime = SharedPrefsProvider.getLocalStatShared(activity).getLong("trickle_finish_time", 0);
        // With no saved finish time, the current time is shown.
        if (finishTime == 0) finishTime = System.currentTimeMillis();
        boolean hour12 = ((PBApplication) activity.getApplication()).is12HourClockLocal();
        fragment.chargingCurrentTimeText.setText(CommonUtils.getTimeString(finishTime, hour12 ? "hh:mm a" : "HH:mm"));
    }
}
