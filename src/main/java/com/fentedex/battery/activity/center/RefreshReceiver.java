/*
 * Forwards every broadcast it receives, whatever its action, to the NotificationAccessHelper given
 * at construction by calling that helper's refresh method.
 */
package com.fentedex.battery.activity.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {

    final NotificationAccessHelper parent;

    RefreshReceiver(NotificationAccessHelper n) {
        this.parent = n;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        parent.refresh();
    }

}
