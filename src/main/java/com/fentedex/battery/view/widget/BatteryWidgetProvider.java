/*
 * Keeps a home-screen widget of device-setting buttons in step with the phone's current state, and
 * handles taps on those buttons. Each init method reads one setting through SystemSettings and
 * sets the matching image on a RemoteViews. onReceive rebuilds the shared static RemoteViews on
 * every broadcast, applies any toggle the action asks for, and then calls onUpdate for every
 * placed widget. onUpdate attaches the click PendingIntents, which send the action strings back
 * into onReceive, and pushes the views to all instances through AppWidgetManager.
 */
package com.fentedex.battery.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.background.WidgetManager;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SystemSettings;

public class BatteryWidgetProvider extends AppWidgetProvider {
    /**
     * Shared by every callback and every widget instance; onReceive replaces it with a fresh
     * object each time, while onUpdate builds one only when it is still null and otherwise reuses
     * whatever was last built.
     */
    private static RemoteViews remoteViews;

    /**
     * Two-state icon choice; getAirplaneMode decides on or off, and the other two-state init
     * methods below follow the same pattern.
     */
    public void initAirPlan(RemoteViews rvs, Context context) {
        if (SystemSettings.getAirplaneMode(context)) {
            rvs.setImageViewResource(R.id.widget_airplan_image, R.drawable.settings_app_airplan_on);
        } else {
            rvs.setImageViewResource(R.id.widget_airplan_image, R.drawable.settings_app_airplan_off);
        }
    }

    public void initBlueTooth(RemoteViews rvs, Context context) {
        // Unlike the other readers, this one takes no Context, so the context parameter goes
        // unused here.
        if (SystemSettings.getBluetoothStatus()) {
            rvs.setImageViewResource(R.id.widget_bluetooth_image, R.drawable.settings_app_bluetooth_on);
        } else {
            rvs.setImageViewResource(R.id.widget_bluetooth_image, R.drawable.settings_app_bluetooth_off);
        }
    }

    /**
     * Auto mode wins over the level; otherwise the level picks the bucket: below 70 is low, 70 to
     * 229 is mid, and 230 or more is high, so 26 shows low, 127 mid and 255 high.
     */
    public void initBrightness(RemoteViews rvs, Context context) {
        int brightnessFlag = SystemSettings.GetLightness(context);
        if (SystemSettings.isAutoBrightness(context)) {
            rvs.setImageViewResource(R.id.widget_brightness_image, R.drawable.settings_app_screen_auto);
        } else if (brightnessFlag < 70) {
            rvs.setImageViewResource(R.id.widget_brightness_image, R.drawable.settings_app_screen_low);
        } else if (brightnessFlag < 230) {
            rvs.setImageViewResource(R.id.widget_brightness_image, R.drawable.settings_app_screen_mid);
        } else {
            rvs.setImageViewResource(R.id.widget_brightness_image, R.drawable.settings_app_screen_high);
        }
    }

    public void initGPS(RemoteViews rvs, Context context) {
        if (SystemSettings.getGpsState(context)) {
            rvs.setImageViewResource(R.id.widget_gps_image, R.drawable.settings_app_gps_on);
        } else {
            rvs.setImageViewResource(R.id.widget_gps_image, R.drawable.settings_app_gps_off);
        }
    }

    public void initRing(RemoteViews rvs, Context context) {
        if (SystemSettings.getRingStatus(context)) {
            rvs.setImageViewResource(R.id.widget_ring_image, R.drawable.settings_app_ring_on);
        } else {
            rvs.setImageViewResource(R.id.widget_ring_image, R.drawable.settings_app_ring_off);
        }
    }

    public void initRotating(RemoteViews rvs, Context context) {
        if (SystemSettings.getRotationStatus(context)) {
            rvs.setImageViewResource(R.id.widget_rotation_image, R.drawable.settings_app_rotation_on);
        } else {
            rvs.setImageViewResource(R.id.widget_rotation_image, R.drawable.settings_app_rotation_off);
        }
    }

    /**
     * Only the three exact values in the tap cycle get their own icon; any other timeout, for
     * example 30000, falls through to the default image.
     */
    public void initTimeOut(RemoteViews rvs, Context context) {
        int timeOut = SystemSettings.getScreenOffTimeout(context);
        if (15000 == timeOut) {
            rvs.setImageViewResource(R.id.widget_timeout_image, R.drawable.settings_app_screentimeout_15s);
        } else if (60000 == timeOut) {
            rvs.setImageViewResource(R.id.widget_timeout_image, R.drawable.settings_app_screentimeout_1min);
        } else if (1800000 == timeOut) {
            rvs.setImageViewResource(R.id.widget_timeout_image, R.drawable.settings_app_screentimeout_30min);
        } else {
            rvs.setImageViewResource(R.id.widget_timeout_image, R.drawable.settings_app_screentimeout_default);
        }
    }

    public void initVibrate(RemoteViews rvs, Context context) {
        if (SystemSettings.getVibrate(context)) {
            rvs.setImageViewResource(R.id.widget_vibrate_image, R.drawable.settings_app_vibrate_on);
        } else {
            rvs.setImageViewResource(R.id.widget_vibrate_image, R.drawable.settings_app_vibrate_off);
        }
    }

    /**
     * State 3 shows on and state 1 shows off; every other value gets the mid image, which the wlan
     * tap branch below also leaves untouched.
     */
    public void initWlan(RemoteViews rvs, Context context) {
        int wlanFlag = SystemSettings.getWifiState(context);
        if (3 == wlanFlag) {
            rvs.setImageViewResource(R.id.widget_wlan_image, R.drawable.settings_app_wifi_on);
        } else if (1 == wlanFlag) {
            rvs.setImageViewResource(R.id.widget_wlan_image, R.drawable.settings_app_wifi_off);
        } else {
            rvs.setImageViewResource(R.id.widget_wlan_image, R.drawable.settings_app_wifi_mid);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * Builds a fully initialised view set when the first instance is added; it is not pushed to
     * the widget until onUpdate runs.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        initAirPlan(remoteViews, context);
        initBlueTooth(remoteViews, context);
        initBrightness(remoteViews, context);
        initGPS(remoteViews, context);
        initRing(remoteViews, context);
        initRotating(remoteViews, context);
        initTimeOut(remoteViews, context);
        initVibrate(remoteViews, context);
        initWlan(remoteViews, context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns the standard widget broadcasts into onUpdate, onEnabled, onDeleted
        // and onDisabled, so those callbacks run before the rebuild below.
        super.onReceive(context, intent);
        // Starts PowerBatteryRemoteService whenever WidgetManager.isLive() reports false, so any
        // broadcast reaching the widget can bring the service back.
        if (!WidgetManager.isLive()) {
            context.startService(new Intent(context, PowerBatteryRemoteService.class));
        }
        // Every broadcast starts from a new RemoteViews with all nine icons read fresh, so the
        // icons never depend on earlier actions queued on the old object.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        initAirPlan(remoteViews, context);
        initBlueTooth(remoteViews, context);
        initBrightness(remoteViews, context);
        initGPS(remoteViews, context);
        initRing(remoteViews, context);
        initRotating(remoteViews, context);
        initTimeOut(remoteViews, context);
        initVibrate(remoteViews, context);
        initWlan(remoteViews, context);
        // The change-notification branches below repeat the init call already made above, so for
        // these actions the branch body does not change the result.
        if ("action_widget_riation_change".equals(intent.getAction())) {
            initRotating(remoteViews, context);
        } else if ("action_widget_airplan_change".equals(intent.getAction())) {
            initAirPlan(remoteViews, context);
        } else if ("action_widget_brightness_change".equals(intent.getAction())) {
            initBrightness(remoteViews, context);
        } else if ("action_widget_timeout_change".equals(intent.getAction())) {
            initTimeOut(remoteViews, context);
        } else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
            initWlan(remoteViews, context);
        } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
            initBlueTooth(remoteViews, context);
        } else if ("android.media.RINGER_MODE_CHANGED".equals(intent.getAction())) {
            initRing(remoteViews, context);
            initVibrate(remoteViews, context);
        } else if ("action_widget_vibrate_change".equals(intent.getAction())) {
            initVibrate(remoteViews, context);
        } else if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {
            initGPS(remoteViews, context);
        } else if ("android.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction()) || "action_service_start_init_widget".equals(intent.getAction())) {
            initAirPlan(remoteViews, context);
            initBlueTooth(remoteViews, context);
            initBrightness(remoteViews, context);
            initGPS(remoteViews, context);
            initRing(remoteViews, context);
            initRotating(remoteViews, context);
            initTimeOut(remoteViews, context);
            initVibrate(remoteViews, context);
            initWlan(remoteViews, context);
        } else if ("action_widget_wlan".equals(intent.getAction())) {
            // State 3 turns wifi off and state 1 turns it on; any other state does nothing and
            // shows no toast.
            int wlanFlag = SystemSettings.getWifiState(context);
            if (3 == wlanFlag) {
                SystemSettings.setWifiData(context, false);
                Toast.makeText(context, R.string.wlan_is_closing, Toast.LENGTH_SHORT).show();
            } else if (1 == wlanFlag) {
                SystemSettings.setWifiData(context, true);
                Toast.makeText(context, R.string.wlan_is_opening, Toast.LENGTH_LONG).show();
            }
        } else if ("action_widget_timeout".equals(intent.getAction())) {
            int timeOut = SystemSettings.getScreenOffTimeout(context);
            if (15000 == timeOut) {
                SystemSettings.setScreenOffTimeout(context, 60000);
                Toast.makeText(context, R.string.timeout_set_to_1m, Toast.LENGTH_SHORT).show();
            } else if (60000 == timeOut) {
                SystemSettings.setScreenOffTimeout(context, 1800000);
                Toast.makeText(context, R.string.timeout_set_to_30m, Toast.LENGTH_SHORT).show();
            } else if (1800000 == timeOut) {
                SystemSettings.setScreenOffTimeout(context, 15000);
                Toast.makeText(context, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
            } else {
                SystemSettings.setScreenOffTimeout(context, 15000);
                Toast.makeText(context, R.string.timeout_set_to_15s, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_ring".equals(intent.getAction())) {
            // Passes the current vibrate flag through unchanged, so this branch changes only the
            // ring state.
            if (SystemSettings.getRingStatus(context)) {
                SystemSettings.setRingStatus(context, false, SystemSettings.getVibrate(context));
                Toast.makeText(context, R.string.ring_is_closing, Toast.LENGTH_SHORT).show();
            } else {
                SystemSettings.setRingStatus(context, true, SystemSettings.getVibrate(context));
                Toast.makeText(context, R.string.ring_is_opening, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_brightness".equals(intent.getAction())) {
            boolean autoState = SystemSettings.isAutoBrightness(context);
            int light = SystemSettings.GetLightness(context);
            if (autoState) {
                // The level is written before auto mode is stopped, so leaving auto lands on the
                // low step.
                SystemSettings.SetLightness(context, 26);
                Toast.makeText(context, R.string.set_screen_low, Toast.LENGTH_SHORT).show();
                SystemSettings.stopAutoBrightness(context);
            } else if (light < 26) {
                SystemSettings.SetLightness(context, 26);
                Toast.makeText(context, R.string.set_screen_low, Toast.LENGTH_SHORT).show();
            } else if (light == 26) {
                SystemSettings.SetLightness(context, 127);
                Toast.makeText(context, R.string.set_screen_mid, Toast.LENGTH_SHORT).show();
            } else if (light < 127) {
                SystemSettings.SetLightness(context, 127);
                Toast.makeText(context, R.string.set_screen_mid, Toast.LENGTH_SHORT).show();
            } else if (light == 127) {
                SystemSettings.SetLightness(context, 255);
                Toast.makeText(context, R.string.set_screen_high, Toast.LENGTH_SHORT).show();
            } else if (light < 255) {
                SystemSettings.SetLightness(context, 255);
                Toast.makeText(context, R.string.set_screen_high, Toast.LENGTH_SHORT).show();
            } else if (light == 255) {
                SystemSettings.SetLightness(context, 255);
                SystemSettings.startAutoBrightness(context);
                Toast.makeText(context, R.string.set_screen_auto, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_vibrate".equals(intent.getAction())) {
            // The second argument is the negated ring state, read before vibrate changes.
            if (SystemSettings.getVibrate(context)) {
                SystemSettings.setVibrate(context, false, !SystemSettings.getRingStatus(context));
                Toast.makeText(context, R.string.vibrate_is_closing, Toast.LENGTH_SHORT).show();
            } else {
                SystemSettings.setVibrate(context, true, !SystemSettings.getRingStatus(context));
                Toast.makeText(context, R.string.vibrate_is_opening, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_bluetooth".equals(intent.getAction())) {
            // The status is read again in the else-if, so if it changes between the two reads
            // neither branch runs.
            if (SystemSettings.getBluetoothStatus()) {
                SystemSettings.setBluetooth(false);
                Toast.makeText(context, R.string.bluetooth_is_closing, Toast.LENGTH_SHORT).show();
            } else if (!SystemSettings.getBluetoothStatus()) {
                SystemSettings.setBluetooth(true);
                Toast.makeText(context, R.string.bluetooth_is_opening, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_airplan".equals(intent.getAction())) {
            Intent it = new Intent();
            it.setAction("android.settings.AIRPLANE_MODE_SETTINGS");
            // A context that is not an Activity can start an activity only with
            // FLAG_ACTIVITY_NEW_TASK, which is why the flag is set.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
            } catch (Exception e) {
                Toast.makeText(context, "No Airplane Mode settings be found.", Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_riation".equals(intent.getAction())) {
            // Rotation is written as 0 to turn it off and 1 to turn it on.
            if (SystemSettings.getRotationStatus(context)) {
                SystemSettings.setRotationStatus(context, 0);
                Toast.makeText(context, R.string.rotation_is_closing, Toast.LENGTH_SHORT).show();
            } else {
                SystemSettings.setRotationStatus(context, 1);
                Toast.makeText(context, R.string.rotation_is_opening, Toast.LENGTH_SHORT).show();
            }
        } else if ("action_widget_gps".equals(intent.getAction())) {
            Intent it = new Intent();
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
            try {
                context.startActivity(it);
            } catch (Exception e2) {
                Toast.makeText(context, "No GPS settings be found.", Toast.LENGTH_SHORT).show();
            }
        }
        // Every action, including the unmatched ones, ends by pushing the rebuilt views to every
        // placed instance of this provider; with none placed, nothing is pushed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, BatteryWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The null check covers the case where onUpdate runs before anything has built the views,
        // for example when the process has just started.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
            initAirPlan(remoteViews, context);
            initBlueTooth(remoteViews, context);
            initBrightness(remoteViews, context);
            initGPS(remoteViews, context);
            initRing(remoteViews, context);
            initRotating(remoteViews, context);
            initTimeOut(remoteViews, context);
            initVibrate(remoteViews, context);
            initWlan(remoteViews, context);
        }
        // A tap on the battery area opens MainActivity with the extra from=widget so the activity
        // can tell where it was opened from.
        Intent i = new Intent();
        i.setFlags(32);
        i.setClass(context, MainActivity.class);
        i.putExtra("from", "widget");
        // Each button uses its own request code, 80 here and 60 to 68 below, so
        // FLAG_UPDATE_CURRENT replaces only that button's earlier PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.widget_battery, PendingIntent.getActivity(context, 80, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_airplan");
        // These broadcasts name an action but no component, so a tap reaches onReceive only if
        // this provider is registered for that action string.
        remoteViews.setOnClickPendingIntent(R.id.widget_airplan, PendingIntent.getBroadcast(context, 60, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_vibrate");
        remoteViews.setOnClickPendingIntent(R.id.widget_vibrate, PendingIntent.getBroadcast(context, 61, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_timeout");
        remoteViews.setOnClickPendingIntent(R.id.widget_timeout, PendingIntent.getBroadcast(context, 62, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_riation");
        remoteViews.setOnClickPendingIntent(R.id.widget_rotation, PendingIntent.getBroadcast(context, 63, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_ring");
        remoteViews.setOnClickPendingIntent(R.id.widget_ring, PendingIntent.getBroadcast(context, 64, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_wlan");
        remoteViews.setOnClickPendingIntent(R.id.widget_wlan, PendingIntent.getBroadcast(context, 65, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_bluetooth");
        remoteViews.setOnClickPendingIntent(R.id.widget_bluetooth, PendingIntent.getBroadcast(context, 66, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_brightness");
        remoteViews.setOnClickPendingIntent(R.id.widget_brightness, PendingIntent.getBroadcast(context, 67, i, PendingIntent.FLAG_UPDATE_CURRENT));
        i = new Intent();
        i.setFlags(32);
        i.setAction("action_widget_gps");
        remoteViews.setOnClickPendingIntent(R.id.widget_gps, PendingIntent.getBroadcast(context, 68, i, PendingIntent.FLAG_UPDATE_CURRENT));
        // The appWidgetManager and appWidgetIds passed in are not used; the ids are looked up
        // again, and the same views go to every instance at once.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appIds = manager.getAppWidgetIds(new ComponentName(context, BatteryWidgetProvider.class));
        if (appIds != null && appIds.length != 0) {
            manager.updateAppWidget(appIds, remoteViews);
            manager.getAppWidgetInfo(appIds[0]);
        }
    }
}
