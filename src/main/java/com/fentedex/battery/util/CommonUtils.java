/*
 * Static helpers for an Android app: MD5 hex hashing, dp/pixel conversion, clock and calendar
 * queries (mostly in the device time zone, one in fixed GMT+8), date formatting, and package
 * lookups through PackageManager and ActivityManager. The methods keep no shared state and can be
 * called in any order, since each call builds its own Calendar, formatter or manager reference.
 * getWeekString reads the language setting through SharedPrefsProvider, and isBetweenValidTime
 * builds on getHour. Lookup failures mostly become a sentinel result (null, -1 or false) instead
 * of an exception.
 */
package com.fentedex.battery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fentedex.battery.PBApplication;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null if no MD5 provider exists.
     */
    public static String MD5Encode(String string) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes) {
                // Masking with 0xff maps the signed byte to 0..255 so negatives don't sign-extend;
                // byte -1 gives "ff" rather than "ffffffff", and byte 10 gives "a", which is then
                // padded to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    //1得到一位的进行补0操作
                    stringBuffer.append("0");
                }
                stringBuffer.append(temp);
            }
            result = stringBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive results to
     * the nearest pixel; density 1.5 and 5 dp give 7.5 + 0.5 = 8 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding; at density 2, 25 px gives 12.5 + 0.5, truncated to
     * 13 dp.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Formats the current local date as zero-padded year-month-day with an English locale, so
     * digits don't depend on the device language.
     */
    public static String getDateStringForToday() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        return formatter.format(cal.getTime());
    }

    /**
     * Same current date, ordered month-day-year.
     */
    public static String getDateStringForToday2() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy",
                Locale.ENGLISH);
        return formatter.format(cal.getTime());
    }

    /**
     * Element 0 is whole hours. Element 1 is the minutes within the current hour plus one. For example, 5,400,000 ms gives {1, 31}.
     */
    public static long[] getHMStringByTime(long time) {
        long hours = time / (3600 * 1000);
        long minute = ((time % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
        return new long[]{hours, minute + 1};
    }

    /**
     * Calendar's DAY_OF_WEEK numbers Sunday as 1 and Saturday as 7, unlike the 1 = Monday
     * numbering that ScheduleModeUtil.ScheduleTextWeek maps.
     */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Parses a comma-separated list such as "1,3,5" into {1, 3, 5}; spaces or non-numeric parts
     * throw NumberFormatException.
     */
    public static int[] getWeekdaysIntArray(String week) {
        String[] Weekdays = week.split(",");
        int[] int_week = new int[Weekdays.length];

        for (int i = 0; i < Weekdays.length; i++) {
            int_week[i] = Integer.valueOf(Weekdays[i]);
        }
        return int_week;
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Day of year (1-based) in a fixed GMT+8 zone, so near midnight it can differ from
     * getTodayDayInYear1, which uses the device zone.
     */
    public static int getTodayDayInYear() {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        today.setTimeInMillis(System.currentTimeMillis());
        return today.get(Calendar.DAY_OF_YEAR);
    }

    public static int getTodayDayInYear1() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        return today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns midnight starting the day i days from today in the device zone, in epoch
     * milliseconds; i = 0 is today and -1 is yesterday, with month and year rolling over through
     * Calendar.add.
     */
    public static long getDayStartTime(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, i);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Returns the last millisecond of the same day as getDayStartTime(i), so the pair bounds the
     * whole day inclusively.
     */
    public static long getDayEndTime(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, i);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * The stored "lion_language" setting wins whenever the key exists; otherwise the device
     * language decides. In both cases a value containing "zh" formats with Locale.TAIWAN and
     * anything else with English, using the caller's pattern.
     */
    public static String getWeekString(long time, String formate, PBApplication instance) {
        SimpleDateFormat sdf = null;
        if (SharedPrefsProvider.getLocalSettingShared(instance).contains("lion_language")) {
            if (SharedPrefsProvider.getLocalSettingShared(instance).getString("lion_language", "").contains("zh"))
                sdf = new SimpleDateFormat(formate, Locale.TAIWAN);
            else
                sdf = new SimpleDateFormat(formate, Locale.ENGLISH);
        } else {
            if (Locale.getDefault().getLanguage().contains("zh"))
                sdf = new SimpleDateFormat(formate, Locale.TAIWAN);
            else
                sdf = new SimpleDateFormat(formate, Locale.ENGLISH);
        }

        java.util.Date d = new java.util.Date(time);
        return sdf.format(d);
    }


    /**
     * Formats as 24-hour hour:minute in the device time zone.
     */
    public static String getTimeHMString(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",
                Locale.ENGLISH);
        java.util.Date d = new java.util.Date(time);
        return formatter.format(d);
    }

    public static String getTimeString(long time, String formate) {
        SimpleDateFormat formatter = new SimpleDateFormat(formate,
                Locale.ENGLISH);
        java.util.Date d = new java.util.Date(time);
        return formatter.format(d);
    }

    /**
     * Uses the medium English date style, with the month abbreviated, in the device zone.
     */
    public static String getDateStringFromLong(long time) {
        Date d = new Date(time);
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        return df.format(d);
    }

    /**
     * True when the current hour lies in the half-open range [start, end); start 9 and end 17
     * accept 9:00 through 16:59. A range that wraps midnight, such as 22 to 6, never matches.
     */
    public static boolean isBetweenValidTime(int start, int end) {
        int hour = CommonUtils.getHour();
        if (hour >= start && hour < end) {
            return true;
        }

        return false;
    }

    /**
     * Returns the app's Linux uid, or -1 when the package is not installed.
     */
    public static int getUidByPackageName(Context context, String name) {
        int uid = -1;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(name, 1);

            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * A NameNotFoundException is the only not-installed signal; it is logged and mapped to false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the package first against running process names, then, only if none matched, against
     * the packages of up to 500 running services.
     */
    public static boolean isAppRunning(Context ctx, String packageName) {

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppRunning = false;
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProceces : lists) {
            // Process names must equal the package name exactly, so a process with a suffixed name
            // is only caught if one of its services appears in the second scan.
            if (runningProceces.processName.equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        if (!isAppRunning) {
            List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(500);
            for (ActivityManager.RunningServiceInfo info : l) {
                if (packageName.equals(info.service.getPackageName())) {
                    isAppRunning = true;
                    break;
                }
            }
        }


        // These five listed packages are always reported as not running, whatever the two scans
        // found.
        if (packageName.equals("com.eightytechnology.powerclean")
                || packageName.equals("com.fentedex.netmaster")
                || packageName.equals("com.fentedex.ezlocker")
                || packageName.equals("com.quick.gamebooster")
                || packageName.equals("com.bullmobi.powerscan")) {
            isAppRunning = false;
        }
        return isAppRunning;
    }

    /**
     * BigDecimal(double) takes the exact binary value, which is then rounded half-up to 3 places;
     * 1.23456 gives 1.235.
     */
    public static double getMAHRound(double d) {
        BigDecimal s = new BigDecimal(d);

        double d1 = s.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        return d1;
    }


    /**
     * Same as getMAHRound but with 2 places; since the exact binary value is rounded, 1.005
     * (stored slightly below 1.005) gives 1.0, not 1.01.
     */
    public static double getPowerRound(double d) {
        BigDecimal s = new BigDecimal(d);

        double d1 = s.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return d1;
    }

    /**
     * Returns the app's display label, or null for an empty name, an unknown package or any
     * exception while loading.
     */
    public static String getNameByPackage(Context context, String packagename) {
        String appName = "";
        if (TextUtils.isEmpty(packagename)) {
            return null;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES lets the lookup also return packages that were uninstalled
            // with their data kept.
            ApplicationInfo info = pm.getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                appName = info.loadLabel(pm).toString();
                return appName;
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Unwraps the icon to a Bitmap; an icon that is not a BitmapDrawable (such as an adaptive
     * icon) fails the cast and yields null, and so does any Error such as running out of memory.
     */
    public static Bitmap getPackageIconByBitmap(Context context, String packageName) {
        Bitmap icon = null;
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                icon = ((BitmapDrawable) info.loadIcon(pm)).getBitmap();
            }
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        }
        return icon;
    }

    /**
     * Returns the icon Drawable of any type, giving null for an empty name, an unknown package or
     * any thrown failure.
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        Drawable icon = null;

        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                icon = info.loadIcon(pm);
            }
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        }

        return icon;
    }

}
