/*
 * Click handler for the continuous charge item: each tap builds a new ChargeDescDialog on the
 * fragment's activity, open at page 2.
 */
package com.fentedex.battery.activity.center;

import android.view.View;

import com.fentedex.battery.view.dialog.ChargeDescDialog;

/**
 * Opens the charge description at the continuous charge page.
 */
class ContinuousClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    ContinuousClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new ChargeDescDialog(fragment.getActivity(), 2).show();
    }
}
