/*
 * Keeps one ongoing notification in step with the battery. The ACTION_BATTERY_CHANGED receiver
 * stores level, temperature and voltage and rebuilds the notification on every broadcast.
 * notificationSwitcher and setLanguage take effect at the next rebuild. One instance lives from
 * initInstance until unregister clears it, and its text comes from resources localized to the
 * stored language.
 */
package com.fentedex.battery.background;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;

import java.util.Locale;

/**
 * The ongoing battery notification: level, temperature in the unit of remote setting
 * "temperature_type" and voltage, in the language last passed to setLanguage. It follows the
 * battery broadcast and is shown while remote setting "notification" is on (the default).
 */
public class BatteryNotifier {
    private static final int NOTIFICATION_ID = 10001;
    private static BatteryNotifier instance = null;

    PowerBatteryRemoteService service;
    private NotificationManager notificationManager;
    private String language;
    /**
     * Stays -1 until the first battery broadcast; while it is negative, notificationRefresh
     * cancels instead of posting.
     */
    private int level = -1;
    private int temperature = 0;
    /**
     * Shown until a broadcast reports a positive voltage.
     */
    private double voltage = 3.9;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Level as a percentage of scale, by integer division: level 90 of scale 200 gives 45.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Tenths of a degree Celsius, as BatteryManager reports it: 312 is 31.2 °C.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int v = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            if (v > 0) {
                // The reading may be in volts, centivolts or millivolts, so it is scaled by its
                // size: 4 stays 4.0 V, 395 gives 3.95 V and 3950 gives 3.95 V. A zero reading
                // keeps the last voltage.
                voltage = v < 10 ? v : (v < 1000 ? v / 100.0 : v / 1000.0);
            }
            notificationRefresh();
        }
    };

    private BatteryNotifier(PowerBatteryRemoteService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        language = SharedPrefsProvider.getRemoteSettingShared(service).getString("lion_language", null);
        // The battery-changed broadcast is sticky, so registering delivers the current state at
        // once and the notification appears without waiting for a change.
        service.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static BatteryNotifier initInstance(PowerBatteryRemoteService service) {
        // Returns the existing instance unchanged; a different service passed later is ignored
        // until unregister clears the instance.
        if (instance == null) {
            instance = new BatteryNotifier(service);
        }
        return instance;
    }

    public double getvoltageValue() {
        return voltage;
    }

    /**
     * Language code as LocalService sends it, e.g. "de" or "zh-TW".
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void notificationSwitcher(boolean on) {
        SharedPrefsProvider.getRemoteSettingShared(service).edit().putBoolean("notification", on).commit();
        notificationRefresh();
    }

    public void notificationRefresh() {
        // A switched-off setting (the default is on) or no reading yet removes the notification.
        if (level < 0 || !SharedPrefsProvider.getRemoteSettingShared(service).getBoolean("notification", true)) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        Resources res = service.getResources();
        if (!TextUtils.isEmpty(language)) {
            // The language splits at '-' or '_': "zh-TW" gives Locale zh, TW and "de" gives just
            // de. Only the resources used for this text are localized; the service's own
            // configuration is untouched.
            String[] parts = language.split("[-_]");
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
            res = service.createConfigurationContext(config).getResources();
        }
        String temperatureText = ((PBApplication) service.getApplication()).isCelsiusRemote()
                ? String.format(Locale.ENGLISH, "%.1f\u00b0C", temperature / 10.0)
                : String.format(Locale.ENGLISH, "%.1f\u00b0F", SystemSettings.temperatureConvert2Fahrenheit(temperature / 10.0));
        String text = res.getString(R.string.activity_detail_item_info_temperature) + ": " + temperatureText + "  "
                + res.getString(R.string.activity_detail_item_info_voltage) + ": " + String.format(Locale.ENGLISH, "%.2fV", voltage);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every rebuild, so a
        // tap always opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(res.getString(R.string.current_capacity, level + "%"))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void unregister() {
        // Cleared first, so initInstance can build a new notifier even if unregistering fails.
        instance = null;
        try {
            service.unregisterReceiver(batteryReceiver);
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
