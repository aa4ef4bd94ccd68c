/*
 * Reads the screen-off timeout through SystemSettings on every change and posts it to the given
 * Handler with what = 4 and the boxed Integer as obj. That what value keeps it distinct from the
 * other settings observers sharing a Handler. If reading fails, the error is printed and no
 * message is sent.
 */
package com.fentedex.battery.provider.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.fentedex.battery.util.SystemSettings;

public class ScreenTimeoutObserver extends ContentObserver {
    private Context context;

    private Handler handler;

    private static int messageWhat = 4;

    public ScreenTimeoutObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try {
            int timeout = SystemSettings.getScreenOffTimeout(context);
            this.handler.obtainMessage(messageWhat, timeout).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
