/*
 * Handles a tap on the charging screen's drifter. It picks the dialog from the drifter_type that
 * ChargingHandler stored and passes it the fragment's battery level, pending app count and charge
 * mode.
 */
package com.fentedex.battery.activity.center;

import android.content.Context;
import android.view.View;

import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.dialog.DrifterLowBatteryDialog;
import com.fentedex.battery.view.dialog.DrifterSaverDialog;
import com.fentedex.battery.view.dialog.DrifterSmartDialog;

/**
 * A tap on the drifter opens the dialog of its type (1 low battery, 3 evening saver, 4 saver
 * mode), records the click time and hides the drifter.
 */
class DrifterClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    DrifterClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.getActivity();
        // No activity means the fragment is detached, so nothing is recorded and the drifter keeps
        // its state.
        if (context == null) {
            return;
        }
        int type = SharedPrefsProvider.getLocalStatShared(context).getInt("drifter_type", 0);
        if (type == 1) {
            new DrifterLowBatteryDialog(context, fragment.batteryLevel, fragment.pendingCount, fragment.chargeMode).show();
        } else if (type == 3) {
            new DrifterSaverDialog(context, fragment.batteryLevel).show();
        } else if (type == 4) {
            new DrifterSmartDialog(context, fragment.batteryLevel).show();
        }
        // Reached for any type, including 0 or 2, which open no dialog: the click is still
        // recorded and the drifter hidden.
        SharedPrefsProvider.getLocalStatShared(context).edit().putLong("last_click_time_drifter", System.currentTimeMillis()).commit();
        fragment.setDrifterVisible(false);
    }
}
