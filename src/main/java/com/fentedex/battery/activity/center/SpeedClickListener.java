/*
 * Click handler for the speed charge item: each tap builds a new ChargeDescDialog on the
 * fragment's activity, open at page 1.
 */
package com.fentedex.battery.activity.center;

import android.view.View;

import com.fentedex.battery.view.dialog.ChargeDescDialog;

/**
 * Opens the charge description at the speed charge page.
 */
class SpeedClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    SpeedClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new ChargeDescDialog(fragment.getActivity(), 1).show();
    }
}
