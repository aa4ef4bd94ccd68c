/*
 * Reads the auto-rotation state through SystemSettings on every change and posts it to the given
 * Handler with what = 5 and the boxed Boolean as obj. The Handler passed to super also decides
 * which thread onChange runs on. If reading fails, the error is printed and nothing is posted.
 */
package com.fentedex.battery.provider.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.fentedex.battery.util.SystemSettings;

public class RotationObserver extends ContentObserver {
    private Context context;

    private Handler handler;

    private static int messageWhat = 5;

    public RotationObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            boolean isRotation = SystemSettings.getRotationStatus(this.context);
            this.handler.obtainMessage(messageWhat, isRotation).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
