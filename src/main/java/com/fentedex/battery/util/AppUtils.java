/*
 * Static helpers that ask the package manager, activity manager and usage statistics about
 * installed and running apps. They also copy this app's own installed package file to external
 * storage and offer it through a share chooser. Each method keeps no state of its own, but
 * sharePowerBatteryByFile relies on backupPowerBattery writing to the same fixed path that it
 * checks afterwards. Most methods swallow exceptions and fall back to false, null, zero or an
 * empty string instead of throwing.
 */
package com.fentedex.battery.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.widget.Toast;

import com.eightytechnology.battery.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppUtils {

    /**
     * Returns true as soon as one declared service of the package requires the input-method
     * binding permission. An unknown package, or a package that declares no services, yields
     * false.
     */
    public static boolean isInputMethodApp(Context pContext, String packageName) {
        boolean bRet = false;

        PackageManager pm = pContext.getPackageManager();
        try {
            PackageInfo pkginfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            ServiceInfo[] services = pkginfo.services;
            if (services != null) {
                for (int i = 0; i < services.length; i++) {
                    ServiceInfo info = services[i];
                    if (info.permission != null && info.permission.equals("android.permission.BIND_INPUT_METHOD")) {
                        bRet = true;
                        break;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Using this function to detect the system package.
     *
     * @return True if the the specify application is a system application; else
     * it is false.
     */
    public static boolean isThisASystemPackage(PackageManager pm,
                                               PackageInfo pkg) {
        boolean bResult = false;
        try {
            // Only the first signature of the package is compared with the first signature of the
            // framework package named "android". A null package, or one loaded without signatures,
            // yields false, and a failed lookup also returns false.
            PackageInfo sys = pm.getPackageInfo("android",
                    PackageManager.GET_SIGNATURES);
            if ((pkg != null) && (pkg.signatures != null)
                    && sys.signatures[0].equals(pkg.signatures[0])) {
                bResult = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return bResult;
    }

    /**
     * Returns an empty string when external storage is not mounted, when the source lookup throws,
     * or when a stream cannot be closed. A null source directory returns the path without copying
     * anything. A copy that fails partway still returns the path.
     */
    public static String backupPowerBattery(Context context) {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        String backUpPath = "";
        String status = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return backUpPath;
        }

        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lionbackup" + File.separator;
        backUpPath = folderPath + "PowerBattery.apk";

        String sourcePath;
        try {
            sourcePath = context.getPackageManager().getApplicationInfo("com.fentedex.battery", 0).sourceDir;
            if (sourcePath == null) return backUpPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        try {
            File sourceFile = new File(sourcePath);
            File backupFile = new File(folderPath);

            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }

            File backupFileChild = new File(backUpPath);
            // An existing backup is deleted and recreated, so every copy starts from an empty file
            // at the same fixed location.
            if (!backupFileChild.exists()) {
                backupFileChild.createNewFile();
            } else {
                backupFileChild.delete();
                backupFileChild.createNewFile();
            }

            bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(backupFileChild));
            // Copies in 256 KiB chunks until read stops returning a positive count, which happens
            // at end of file.
            byte[] buffer = new byte[256 * 1024];
            int i = 0;
            while ((i = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, i);
            }
            bufferedOutputStream.flush();
        } catch (Exception ex) {
            // a failed copy still reports the backup path
        } finally {
            // A failure while closing either stream overrides the path and makes the method return
            // an empty string.
            try {
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (bufferedOutputStream != null)
                    bufferedOutputStream.close();
            } catch (Exception ex) {
                return "";
            }
        }

        return backUpPath;
    }

    /**
     * Rebuilds the backup path on its own and ignores the return value of backupPowerBattery, so
     * success is judged only by whether the file exists afterwards. A file left by an earlier call
     * still counts if this call returned before deleting it.
     */
    public static void sharePowerBatteryByFile(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lionbackup" + File.separator;
        String backUpPath = folderPath + "PowerBattery.apk";

        backupPowerBattery(context);

        File file = new File(backUpPath);
        if (file.exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, "Share"));
        } else {
            Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getTotalPss reports kilobytes, so multiplying by 1024 gives bytes; for example, 2048 KB
     * becomes 2097152. Only the single requested pid is queried, and its entry is read from index
     * 0.
     */
    public static long getMemorySizebyPid(Context pContext, int pid) {
        long ramSize = 0l;
        ActivityManager mActivityManager = null;

        mActivityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        int[] myMempid = new int[]{pid};
        Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(myMempid);
        Debug.MemoryInfo memInfo = memoryInfo[0];
        ramSize = memInfo.getTotalPss() * 1024;
        return ramSize;
    }

    /**
     * Picks the foreground package according to the platform level. Below API 21 it uses the most
     * recent running task. From API 21 on, builds whose display string contains a specific marker
     * return the first non-null package of the first running process, and all other builds use the
     * usage-statistics lookup. Any exception yields null.
     */
    public static String getTopPackageName(Context pContext) {
        String topPackageName = null;
        try {
            if (android.os.Build.VERSION.SDK_INT < 21) {
                ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);

                ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
                topPackageName = runningTaskInfo.topActivity.getPackageName();
            } else if (android.os.Build.VERSION.SDK_INT >= 21) {
                if (android.os.Build.DISPLAY.toLowerCase().contains("flyme")) {
                    List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) pContext.getSystemService(
                            Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo ai : procList) {
                        if (ai.pkgList.length > 0 && ai.pkgList[0] != null && ai.pkgList[0] != "") {
                            return ai.pkgList[0];
                        }
                    }
                    return null;
                }
                try {
                    topPackageName = getProcessNew(pContext);
                } catch (Exception ex) {
                    return null;
                }


            }
        } catch (Exception ex) {
            return null;
        }
        return topPackageName;
    }

    /**
     * Queries usage statistics for the last 200 seconds (200 * 1000 ms) and keys them by last-used
     * time in a sorted map, so the last key is the most recently used app. Entries that share a
     * timestamp overwrite each other, and the later one in the list wins. No stats, or an empty
     * list, returns null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getProcessNew(Context pContext) {
        String topPackageName = null;
        try {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) pContext.getSystemService("usagestats");
            long ts = System.currentTimeMillis();
            List<UsageStats> statsList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 200 * 1000, ts);
            if (statsList == null) return null;
            SortedMap<Long, UsageStats> runningTask = new TreeMap<>();
            for (UsageStats usageStats : statsList) {
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (runningTask.isEmpty()) {
                return topPackageName;
            }
            UsageStats usageStats = runningTask.get(runningTask.lastKey());
            // If the private field cannot be read through reflection, the exception is only
            // printed and the package name already found is still returned.
            try {
                topPackageName = usageStats.getPackageName();
                // a last event of 2 means the app was moved to the background
                Field field = usageStats.getClass().getDeclaredField("mLastEvent");
                int lastEvent = (Integer) field.get(usageStats);
                if (2 == lastEvent) return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return topPackageName;
    }
}
