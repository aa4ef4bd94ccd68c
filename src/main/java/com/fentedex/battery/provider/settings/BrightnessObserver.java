/*
 * Reads the screen brightness through SystemSettings.GetLightness on every change and posts it to
 * the given Handler with what = 3 and the boxed Integer as obj. The receiving Handler tells this
 * observer apart from the other settings observers by that what value. If reading fails, the error
 * is printed and no message follows.
 */
package com.fentedex.battery.provider.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.fentedex.battery.util.SystemSettings;

public class BrightnessObserver extends ContentObserver {
    private Context context;

    private Handler handler;

    private static int messageWhat = 3;

    public BrightnessObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            int brightness = SystemSettings.GetLightness(this.context);
            this.handler.obtainMessage(messageWhat, brightness).sendToTarget();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
