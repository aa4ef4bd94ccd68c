/*
 * Keeps the rate-prompt state in the private "app_rater" preferences through static helpers that
 * each take a Context. The show-count key includes the app's versionCode, so each new version
 * starts counting from 0, while the clean count and the agree flag carry over. Every write uses
 * commit, which stores synchronously before returning.
 */
package com.fentedex.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counters for the rate-us prompt: cleans since it was last shown, times shown for this version,
 * and whether the user still allows it.
 */
public class AppRater {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
    }

    private static String showTimesKey(Context context) {
        int version = 0;
        try {
            // If the package info cannot be read, version stays 0 and the key becomes
            // "show_times_0".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "show_times_" + version;
    }

    public static boolean getIsAgreeShowDialog(Context context) {
        // Defaults to true: the prompt stays allowed until RateDialogBuilder stores false.
        return prefs(context).getBoolean("agree_show_dialog", true);
    }

    public static void setIsAgreeShowDialog(Context context, boolean agree) {
        prefs(context).edit().putBoolean("agree_show_dialog", agree).commit();
    }

    public static int getShowTimesByVersion(Context context) {
        return prefs(context).getInt(showTimesKey(context), 0);
    }

    public static void addShowTimesByVersion(Context context) {
        // Reads the current count and stores one more: a stored 2 becomes 3.
        prefs(context).edit().putInt(showTimesKey(context), getShowTimesByVersion(context) + 1).commit();
    }

    public static int getCleanTimes(Context context) {
        return prefs(context).getInt("clean_times", 0);
    }

    public static void setCleanTimes(Context context, int times) {
        prefs(context).edit().putInt("clean_times", times).commit();
    }
}
