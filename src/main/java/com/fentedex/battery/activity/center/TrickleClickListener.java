/*
 * Click handler for the trickle charge item: each tap builds a new ChargeDescDialog on the
 * fragment's activity, open at page 3.
 */
package com.fentedex.battery.activity.center;

import android.view.View;

import com.fentedex.battery.view.dialog.ChargeDescDialog;

/**
 * Opens the charge description at the trickle charge page.
 */
class TrickleClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    TrickleClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new ChargeDescDialog(fragment.getActivity(), 3).show();
    }
}
