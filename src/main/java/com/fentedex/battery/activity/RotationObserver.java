/*
 * Watches the system accelerometer-rotation setting and calls MainActivity.initRotating on every
 * change, delivered through the given Handler. startObserver registers for that one URI without
 * descendants, and stopObserver unregisters it.
 */
package com.fentedex.battery.activity;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

class RotationObserver extends ContentObserver {
    final MainActivity activity;
    ContentResolver      mResolver;

    public RotationObserver(final MainActivity p, final Handler handler) {
        super(handler);
        activity = p;
        mResolver = activity.getContentResolver();
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        activity.initRotating();
    }

    public void startObserver() {
        mResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void stopObserver() {
        mResolver.unregisterContentObserver(this);
    }
}
