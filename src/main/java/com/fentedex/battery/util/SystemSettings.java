/*
 * Wraps system setting reads and writes and battery arithmetic as static methods. Reads fall back
 * to fixed defaults when a setting is absent; writes the system refuses are logged by
 * putSystemInt, reported as false, or sent to the matching settings screen. The battery methods
 * chain: getDisChargingTimeForOnePercent reads the last battery broadcast, takes voltage from
 * getVoltage and capacity from getBatteryCapacity, and getUsableTime turns these into
 * milliseconds, using the one-day default when no drain is known.
 */
package com.fentedex.battery.util;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.os.PowerProfile;
import com.fentedex.battery.PBApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * Reads and changes the phone's own settings (radios, screen, sound, sync), and turns battery
 * figures into times.
 */
public class SystemSettings {
    // Charge speed per charger type: about 2 hours to full on a wall charger, 4 on USB.
    private static final int AC_CHARGE_MS_PER_PERCENT = 72000;
    private static final int USB_CHARGE_MS_PER_PERCENT = 144000;
    // Until a drain has been measured, a full battery is taken to last one day.
    private static final long DEFAULT_DISCHARGE_MS_PER_PERCENT = AlarmManager.INTERVAL_DAY / 100;

    public static boolean getAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /** Toggles airplane mode; where the system refuses the write, its settings screen is opened. */
    public static void setAirplanMode(Context context) {
        boolean on = !getAirplaneMode(context);
        try {
            // The broadcast goes out only after the write succeeds, carrying the new value as its
            // state extra; a refused write or broadcast lands in the catch.
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        } catch (Exception e) {
            openSettings(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        }
    }

    public static boolean getBluetoothStatus() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter and reads as off.
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        // enable and disable only start the change, so an immediate getBluetoothStatus may still
        // show the old state.
        if (on) adapter.enable();
        else adapter.disable();
    }

    public static boolean getGpsState(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Toggles GPS; where the system refuses the write, its location settings are opened. */
    public static void setGps(Context context) {
        try {
            // The new mode follows the GPS provider alone: GPS on switches location off, otherwise
            // high accuracy is set.
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    getGpsState(context) ? Settings.Secure.LOCATION_MODE_OFF : Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } catch (Exception e) {
            openSettings(context, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    }

    /** Screen brightness, 0..255. */
    public static int GetLightness(Context context) {
        // 255 is returned when the setting has never been written.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void SetLightness(Context context, int lightness) {
        putSystemInt(context, Settings.System.SCREEN_BRIGHTNESS, lightness);
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void startAutoBrightness(Context context) {
        putSystemInt(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void stopAutoBrightness(Context context) {
        putSystemInt(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /** Screen-off timeout in ms. */
    public static int getScreenOffTimeout(Context context) {
        // 30,000 ms is returned when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
    }

    public static void setScreenOffTimeout(Context context, int ms) {
        putSystemInt(context, Settings.System.SCREEN_OFF_TIMEOUT, ms);
    }

    public static boolean getAutoSync() {
        // This is the master switch, not any single account's sync.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void setAutoSync(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /** arg is handed to the hidden getter as its argument list; callers pass null. */
    public static boolean getMobileDataState(Context context, Object[] arg) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With arg null both the class list and the argument list stay null, so the
            // no-argument getDataEnabled is looked up and called.
            Class[] argsClass = null;
            if (arg != null) {
                argsClass = new Class[arg.length];
                for (int i = 0; i < arg.length; i++) argsClass[i] = arg[i].getClass();
            }
            Method method = tm.getClass().getMethod("getDataEnabled", argsClass);
            return (Boolean) method.invoke(tm, arg);
        } catch (Exception e) {
            // Any failure, such as the hidden method missing or refusing the call, reads as off,
            // so off and unknown look alike.
            return false;
        }
    }

    /** Returns whether the system took the change. */
    public static boolean setMobileData(Context context, boolean on) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, on);
            // Success is judged by reading the state back rather than by the hidden call
            // returning.
            return getMobileDataState(context, null) == on;
        } catch (Exception e) {
            return false;
        }
    }

    /** A WifiManager.WIFI_STATE_* value: 3 on, 1 off, others in between. */
    public static int getWifiState(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
    }

    public static void setWifiData(Context context, boolean on) {
        ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    public static boolean getRingStatus(Context context) {
        return getAudioManager(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /** Ring on gives normal mode; ring off gives vibrate or silent mode. */
    public static void setRingStatus(Context context, boolean ring, boolean vibrate) {
        // When ring is true, vibrate is ignored.
        getAudioManager(context).setRingerMode(ring ? AudioManager.RINGER_MODE_NORMAL
                : vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
    }

    /** Whether the phone vibrates for a call: vibrate mode, or vibrate-when-ringing in normal mode. */
    public static boolean getVibrate(Context context) {
        int mode = getAudioManager(context).getRingerMode();
        if (mode == AudioManager.RINGER_MODE_VIBRATE) return true;
        // In silent mode the result is always false, whatever vibrate-when-ringing holds.
        return mode == AudioManager.RINGER_MODE_NORMAL
                && Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1;
    }

    /** silent: the ringer is off, so vibrate picks vibrate or silent mode; otherwise vibrate-when-ringing. */
    public static void setVibrate(Context context, boolean vibrate, boolean silent) {
        // With silent false, only the ring-time vibration setting changes and the ringer mode is
        // left as it is.
        if (silent) setRingStatus(context, false, vibrate);
        else putSystemInt(context, Settings.System.VIBRATE_WHEN_RINGING, vibrate ? 1 : 0);
    }

    public static boolean getRotationStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void setRotationStatus(Context context, int on) {
        // on is written as given; 1 turns auto-rotate on and 0 off, as getRotationStatus reads it.
        putSystemInt(context, Settings.System.ACCELEROMETER_ROTATION, on);
    }

    public static int getHapticFeedback(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
    }

    public static void setHapticFeedback(Context context, boolean on) {
        putSystemInt(context, Settings.System.HAPTIC_FEEDBACK_ENABLED, on ? 1 : 0);
    }

    /** mAh: the capacity the server gave for this model, else the one the system's power profile holds. */
    public static double getBatteryCapacity(Context context) {
        try {
            // Anything stored that does not parse as a number falls back to the power profile.
            return Double.parseDouble(SharedPrefsProvider.getLocalStatShared(context).getString("battery_capacity", ""));
        } catch (NumberFormatException e) {
            return new PowerProfile(context).getBatteryCapacity();
        }
    }

    public static double temperatureConvert2Fahrenheit(double celsius) {
        // 25 °C gives 25 × 9 / 5 + 32 = 77 °F.
        return celsius * 9 / 5.0 + 32;
    }

    /** ms to gain one percent: ac for a wall charger, otherwise USB. */
    public static int getChargingTimeForOnePercent(boolean ac) {
        // Multiplied by the percent still to go, 50 percent on USB gives 50 × 144,000 = 7,200,000
        // ms, two hours.
        return ac ? AC_CHARGE_MS_PER_PERCENT : USB_CHARGE_MS_PER_PERCENT;
    }

    /** ms that one percent lasts at the average drain measured so far. */
    public static long getDisChargingTimeForOnePercent(Context context) {
        // Registering a null receiver only returns the last sticky battery broadcast without
        // registering anything; the result may be null.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int mv = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // One percent of capacity is the charge to spend, so 3000 mAh gives 30 mAh and a capacity
        // under 100 mAh truncates to 0. A missing or zero voltage passes 0, which sends
        // getUsableTime to its default instead of the 3.9 V guess.
        return getUsableTime(context, 1, (int) (getBatteryCapacity(context) / 100), mv > 0 ? getVoltage(battery) : 0);
    }

    /** ms the remaining charge lasts at the average drain; percent is used while no drain is known. */
    public static long getUsableTime(Context context, int percent, int remainingMah, double voltage) {
        // The app's last power figure over the voltage gives the drain current: 1950 mW at 3.9 V
        // is 500 mA, and 30 mAh then lasts 30 / 500 × 3,600,000 = 216,000 ms.
        double current = voltage > 0 ? getmAHUnit(((PBApplication) context.getApplicationContext()).getLastPower(), voltage) : 0;
        if (current > 0 && remainingMah > 0) return (long) (remainingMah / current * 3600000);
        // With no voltage, no measured drain or no charge given, each percent counts 864,000 ms.
        return percent * DEFAULT_DISCHARGE_MS_PER_PERCENT;
    }

    /** mA (or mAh) from mW (or mWh) at the given voltage. */
    public static double getmAHUnit(double power, double voltage) {
        // Only getUsableTime calls this here, and only with a positive voltage, so the division
        // never sees zero.
        return power / voltage;
    }

    /** kHz of cpu0 now, 0 when the kernel does not tell. */
    public static long getCurrentCPUFreq() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            try {
                // An empty file makes readLine return null; that, a missing file or a parse error
                // all give 0.
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static void putSystemInt(Context context, String name, int value) {
        try {
            // A refused write, for example without the right to change system settings, is only
            // logged, so callers cannot tell it failed.
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openSettings(Context context, String action) {
        // NEW_TASK lets this start from a non-activity context such as a service.
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Voltage in V from the battery broadcast, read the way the app reads it elsewhere (V, 1/100
     * V or mV); 3.9 V while no broadcast is known.
     */
    public static double getVoltage(Intent battery) {
        int v = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        if (v <= 0) {
            return 3.9;
        }
        // 4 is taken as 4 V, 390 as 3.9 V in hundredths and 3900 as 3.9 V in millivolts.
        return v < 10 ? v : (v < 1000 ? v / 100.0 : v / 1000.0);
    }
}
