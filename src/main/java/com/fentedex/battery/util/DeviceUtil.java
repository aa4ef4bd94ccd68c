/*
 * Gathers device facts as strings or numbers from Build fields, system services, kernel files and
 * the app's own battery figures; several lookups fall back to a default instead of throwing.
 */
package com.fentedex.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Describes the device for the server: model, system, id, cpu, memory, screen and battery life.
 */
public class DeviceUtil {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "" where the system keeps the id from the app. */
    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException; a null id
            // is also turned into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The "Hardware" (ARM) or "model name" (x86) line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuInfo() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("Hardware") || line.startsWith("model name")) {
                        // The first matching line wins, and the text after the colon is trimmed,
                        // so "Hardware : X" gives "X".
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    /** Total RAM in MB. */
    public static String getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Integer division floors, so 3,000,000,000 bytes gives "2861".
        return String.valueOf(info.totalMem / (1024 * 1024));
    }

    /** Screen diagonal in inches, e.g. "5.0". */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are floats, so this divides in floating point: 1080 px at 432 dpi is 2.5
        // in, 1920 px at 432 dpi about 4.44 in, for a diagonal of "5.1".
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return String.format(Locale.ENGLISH, "%.1f", Math.sqrt(x * x + y * y));
    }

    /** Minutes a full battery lasts at the drain measured so far. */
    public static long getTotalTime(Context context) {
        // With the default drain of 864,000 ms per percent this gives 864,000 × 100 / 60,000 =
        // 1440 minutes.
        return SystemSettings.getDisChargingTimeForOnePercent(context) * 100 / 60000;
    }
}
