/*
 * Routes the messages icon through the fragment's batteryCallback; with no callback set, a tap
 * does nothing.
 */
package com.fentedex.battery.activity.center;

import android.view.View;

/**
 * The messages icon leads to the notifications page.
 */
class MessagesClickListener implements View.OnClickListener {
    final ChargingFragment fragment;

    MessagesClickListener(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.batteryCallback != null) {
            fragment.batteryCallback.gotoNotification();
        }
    }
}
