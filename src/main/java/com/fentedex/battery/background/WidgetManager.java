/*
 * Watches several system settings for the remote service and turns each change into an app
 * broadcast. Five ContentObservers share the handler field, which maps message codes 1, 3, 4, 5
 * and 6 to one broadcast action each. The constructor also registers widgetReceiver and sets an
 * alarm three seconds out; when it fires, the receiver sends "action_service_start_init_widget".
 * initInstance shares one manager until unregister removes the receiver and every observer.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.fentedex.battery.provider.settings.AirplaneModeObserver;
import com.fentedex.battery.provider.settings.BrightnessObserver;
import com.fentedex.battery.provider.settings.RotationObserver;
import com.fentedex.battery.provider.settings.ScreenTimeoutObserver;
import com.fentedex.battery.provider.settings.VibrateObserver;
import com.fentedex.battery.service.PowerBatteryRemoteService;

public class WidgetManager {
    private static WidgetManager instance = null;
    Context context;
    private AirplaneModeObserver airplaneObserver;
    private BrightnessObserver brightnessObserver;
    private ScreenTimeoutObserver timeoutObserver;
    private RotationObserver rotationObserver;
    private VibrateObserver vibrateObserver;

    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();

            // Turns the alarm's internal broadcast into the init broadcast. Only if sending throws
            // does it set another alarm, so the request is retried every three seconds until a
            // send succeeds.
            if (intentAction.equals("action_widget_internal")) {
                try {
                    Intent widgetService = new Intent();
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in apps
                    // that are in the stopped state.
                    widgetService.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    widgetService.setAction("action_service_start_init_widget");
                    WidgetManager.this.context.sendBroadcast(widgetService);
                } catch (Exception e) {
                    scheduleWidgetUpdate();
                }
            }

        }
    };

    /**
     * Sets a one-shot RTC alarm 3000 ms from now that broadcasts "action_widget_internal" back to
     * widgetReceiver. RTC does not wake the device, so while it sleeps, delivery waits until it
     * wakes.
     */
    final void scheduleWidgetUpdate() {

        Intent widgetInternalintent = new Intent("action_widget_internal");
        AlarmManager am = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Request code 111 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new call replaces any alarm still pending instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 111, widgetInternalintent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, pendingIntent);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * that thread must have one and messages are handled there; unlisted codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent airplanIntent = new Intent();
                    airplanIntent.setAction("action_widget_airplan_change");
                    context.sendBroadcast(airplanIntent);
                    break;

                case 3:
                    Intent brightnessIntent = new Intent();
                    brightnessIntent.setAction("action_widget_brightness_change");
                    context.sendBroadcast(brightnessIntent);
                    break;

                case 4:
                    Intent timeoutIntent = new Intent();
                    timeoutIntent.setAction("action_widget_timeout_change");
                    context.sendBroadcast(timeoutIntent);
                    break;
                case 5:
                    Intent rotationIntent = new Intent();
                    rotationIntent.setAction("action_widget_riation_change");
                    context.sendBroadcast(rotationIntent);
                    break;
                case 6:
                    Intent vibrateIntent = new Intent();
                    vibrateIntent.setAction("action_widget_vibrate_change");
                    context.sendBroadcast(vibrateIntent);
                    break;
            }
        }
    };

    private WidgetManager(PowerBatteryRemoteService service) {
        context = service;
        airplaneObserver = new AirplaneModeObserver(service, handler);
        brightnessObserver = new BrightnessObserver(service, handler);
        timeoutObserver = new ScreenTimeoutObserver(service, handler);
        rotationObserver = new RotationObserver(service, handler);
        vibrateObserver = new VibrateObserver(service, handler);
        registerObservers();
        IntentFilter widgetFilter = new IntentFilter();
        widgetFilter.addAction("action_widget_internal");
        service.registerReceiver(widgetReceiver, widgetFilter);
        // The first alarm is set only after widgetReceiver is registered, so its broadcast has a
        // receiver when it fires.
        scheduleWidgetUpdate();

    }

    private void registerObservers() {
        Uri airplaneUri = Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON);
        // notifyForDescendants is false, so only the exact settings URI triggers each observer.
        context.getContentResolver().registerContentObserver(airplaneUri, false, airplaneObserver);

        Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        context.getContentResolver().registerContentObserver(brightnessUri, false, brightnessObserver);

        Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        // The brightness observer is registered for both level and mode, so either change reaches
        // it; unregister removes it from both URIs at once.
        context.getContentResolver().registerContentObserver(brightnessModeUri, false, brightnessObserver);

        Uri timeoutUri = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        context.getContentResolver().registerContentObserver(timeoutUri, false, timeoutObserver);

        Uri rotationUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        context.getContentResolver().registerContentObserver(rotationUri, false, rotationObserver);

        Uri vibrateUri = Settings.System.getUriFor(Settings.System.VIBRATE_WHEN_RINGING);
        context.getContentResolver().registerContentObserver(vibrateUri, false, vibrateObserver);
    }

    public static WidgetManager initInstance(PowerBatteryRemoteService service) {
        // Later calls return the existing manager and ignore their service argument.
        if (instance != null) {
            return instance;
        }

        instance = new WidgetManager(service);
        return instance;
    }

    /**
     * True while a manager built by initInstance is not unregistered.
     */
    public static boolean isLive() {
        if (instance != null) {
            return true;
        }

        return false;
    }

    public void unregister() {
        // No exceptions are caught here, so a second unregister on the same object throws from
        // unregisterReceiver. instance is cleared first, so initInstance can still build a new
        // manager.
        instance = null;
        context.unregisterReceiver(widgetReceiver);
        context.getContentResolver().unregisterContentObserver(airplaneObserver);
        context.getContentResolver().unregisterContentObserver(brightnessObserver);
        context.getContentResolver().unregisterContentObserver(timeoutObserver);
        context.getContentResolver().unregisterContentObserver(rotationObserver);
        context.getContentResolver().unregisterContentObserver(vibrateObserver);
    }

}
