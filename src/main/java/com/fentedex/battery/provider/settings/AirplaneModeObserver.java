/*
 * Reads the airplane-mode state through SystemSettings each time the observed setting changes, and
 * posts it to the given Handler with what = 1 and the boxed Boolean as obj. Because the same
 * Handler goes to super, onChange runs on that Handler's thread. If reading fails, the stack trace
 * is printed and no message is sent.
 */
package com.fentedex.battery.provider.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.fentedex.battery.util.SystemSettings;

public class AirplaneModeObserver extends ContentObserver {
    private Context context;

    private Handler handler;

    private static int messageWhat = 1;

    public AirplaneModeObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            boolean isAirplaneModeOn = SystemSettings.getAirplaneMode(this.context);
            this.handler.obtainMessage(messageWhat, isAirplaneModeOn).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
