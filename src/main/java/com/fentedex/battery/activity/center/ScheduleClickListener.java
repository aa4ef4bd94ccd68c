/*
 * Launches BatterySaverActivity through the fragment's startActivity, with the fragment's activity
 * as the intent's context, each time the button is tapped.
 */
package com.fentedex.battery.activity.center;

import android.content.Intent;
import android.view.View;

import com.fentedex.battery.activity.BatterySaverActivity;

/**
 * "Go battery save" of the charge-complete group opens the battery saver.
 */
class ScheduleClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    ScheduleClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), BatterySaverActivity.class));
    }
}
