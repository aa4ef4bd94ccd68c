package com.fentedex.battery.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * The usage-access grant that per-app power needs, and the screens where the user gives it.
 */
public class PermissionUtil {

    /** Whether this system has a usage-access screen, so the grant can be asked for. */
    public static boolean isNoOption(Context context) {
        // Looks up activities for the usage-access intent; true when at least one matches, so
        // getUsageAccessSetting has a screen to open.
        return !context.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Whether the user has given this app usage access. */
    public static boolean isNoUseOfSwitch(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode instead of throwing; only MODE_ALLOWED counts, so a
        // default or ignored mode reads as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void getUsageAccessSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /** Opens the screen where this app may be allowed to show its window over other apps. */
    public static void openAppPremissionActivity(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        // From API 23 the overlay grant has its own screen; earlier systems get only this app's
        // details page.
        activity.startActivity(Build.VERSION.SDK_INT >= 23
                ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
    }
}
