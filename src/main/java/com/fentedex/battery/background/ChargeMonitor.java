/*
 * Tracks charging state for the remote service and runs a trickle-charge countdown. A
 * ChargeReceiver registered here updates the fields on battery broadcasts, a TrickleTimer counts
 * down once the battery is full, and ChargeHandler retries broadcasts that failed to send. A
 * single instance is kept in a static field. The trickle-finished flag is stored in the remote
 * stat preferences under "trickle_is_finish" so it survives restarts, and each change to it is
 * also broadcast as "syn_isfinish_action".
 */
package com.fentedex.battery.background;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChargeMonitor {

    /**
     * Default notification sound, used for the charge-complete alert when the voice setting allows
     * it.
     */
    public static Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    }

    /**
     * trickling is true while trickleTimer runs, and startTrickle checks it so the timer is not
     * started twice; trickleFinished is set when the timer ends and cleared by resetTrickleStatus.
     */
    boolean trickling = false;
    boolean trickleFinished = false;

    /**
     * Package names of the installed home-screen apps, filled by queryHomePackages; isHome checks
     * the foreground package against this list.
     */
    List homePackages = null;

    boolean charging = false;
    PowerBatteryRemoteService service;
    /**
     * lastChargeStatus mirrors the stored "last_charge_status" (1 plugged, 0 not). lastLevel is
     * the last recorded percent and stays -1 until a saved row or a broadcast sets it.
     */
    int lastChargeStatus = 0;
    int lastLevel = -1;

    private final BroadcastReceiver statusReceiver = new ChargeReceiver(this);

    /**
     * The default window is 900000 ms (15 minutes) with a tick every 30000 ms; the receiver may
     * replace this timer with one built from the saved remaining minutes.
     */
    TrickleTimer trickleTimer = new TrickleTimer(this, 900000/* 15mins=900000 */, 30000);

    private Handler handler;

    /**
     * Later calls ignore the argument and return the existing instance until unregister sets it
     * back to null.
     */
    public static ChargeMonitor initInstance(PowerBatteryRemoteService s) {

        if (instance != null)
            return instance;
        else {
            instance = new ChargeMonitor(s);
            return instance;
        }

    }

    private static ChargeMonitor instance = null;

    private ChargeMonitor(PowerBatteryRemoteService s) {

        // Seeds lastLevel from the last row that findAllItems returns, so a first broadcast at the
        // same percent writes no duplicate row; if the load fails, lastLevel stays -1.
        try {
            BatteryPowerDao dao = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
            List<BatteryPowerBean> list = dao.findAllItems();
            if (list != null && list.size() > 0) {
                lastLevel = list.get(list.size() - 1).percentage;
            }
        } catch (Exception e) {

        }
        IntentFilter statusFilter = new IntentFilter();

        service = s;
        statusFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        statusFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        statusFilter.addAction("stop_trickle_action");
        service.registerReceiver(statusReceiver, statusFilter);
        homePackages = queryHomePackages();
        handler = new ChargeHandler(this);
        // Restores the flag saved by TrickleTimer.onFinish or resetTrickleStatus.
        trickleFinished = SharedPrefsProvider.getRemoteStatShared(service).getBoolean("trickle_is_finish", false);

    }

    public void cancelNotification() {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the charge-complete notification, which notificationChargingComplete posts under
        // the same id 10033.
        nm.cancel(10033);
    }

    public boolean isCharging() {
        return charging;
    }

    /**
     * True when a home screen is in the foreground. From API 20 it checks the first entry of
     * getRunningAppProcesses, and on older versions the top activity of the first running task; a
     * null or empty list gives false.
     */
    public boolean isHome() {
        if (service == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ActivityManager mActivityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            if (processes == null || processes.size() == 0)
                return false;
            String pkg = processes.get(0).processName;

            return homePackages.contains(pkg);

        } else {
            List<ActivityManager.RunningTaskInfo> info = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            if (info == null || info.size() == 0)
                return false;
            String pkg = info.get(0).topActivity.getPackageName();
            return homePackages.contains(pkg);
        }
    }

    /**
     * Reports the event through ServerReporter, then posts the notification. Sound and a vibration
     * pattern (wait 500 ms, vibrate 200 ms) are added only when "charge_complete_voice_type" is
     * on, which is the default.
     */
    public void notificationChargingComplete() {
        ServerReporter serverReporter = new ServerReporter(service);
        serverReporter.sendNotificationInfoToServer("notification_charging_complete", "1");
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(
                service);
        nb.setTicker(service.getString(R.string.charging_complete_title));
        nb.setSmallIcon(com.facebook.ads.R.drawable.abc_ab_share_pack_mtrl_alpha);
        nb.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), com.facebook.ads.R.drawable.abc_btn_check_material));
        nb.setContentTitle(service.getString(R.string.charging_complete_title));
        nb.setContentText(service.getString(R.string.charging_complete_content));
        nb.setAutoCancel(false);
        nb.setOngoing(true);
        if (SharedPrefsProvider.getRemoteSettingShared(service).getBoolean("charge_complete_voice_type", true)) {
            nb.setSound(getSystemDefultRingtoneUri());
            nb.setVibrate(new long[]{500L, 200L});
        }
        Notification n = nb.build();
        // Assigning flags replaces every flag the builder set, including the ongoing flag from
        // setOngoing(true), and leaves only FLAG_AUTO_CANCEL, so a tap dismisses the notification.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(10033, n);
    }

    /**
     * Resolves every activity that handles ACTION_MAIN with CATEGORY_HOME and collects their
     * package names; a device with several launchers gives several entries.
     */
    final List queryHomePackages() {
        List localArrayList = new ArrayList();
        PackageManager localPackageManager = service.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = localPackageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo name : list) {
            localArrayList.add(name.activityInfo.packageName);
        }
        return localArrayList;
    }

    /**
     * Cancels the running countdown and swaps in a fresh 15-minute timer. It clears both trickle
     * flags, saves and broadcasts the cleared state, and removes the charge-complete notification,
     * so the next full charge starts a new trickle.
     */
    public void resetTrickleStatus() {

        trickleTimer.cancel();
        trickleTimer = new TrickleTimer(this, 900000/* 15mins=900000 */, 30000);
        trickling = false;
        trickleFinished = false;
        SharedPrefsProvider.getRemoteStatShared(service).edit().putBoolean("trickle_is_finish", trickleFinished).commit();
        Intent i = new Intent("syn_isfinish_action");
        i.putExtra("isfinish_extra", trickleFinished);

        broadcastWithRetry(i);
        cancelNotification();
    }

    /**
     * If sendBroadcast throws, the intent is posted to ChargeHandler with code 400 and sent again
     * after 3000 ms; because the retry goes through this same method, a retry that fails again is
     * scheduled again.
     */
    final void broadcastWithRetry(Intent intent) {
        try {
            service.sendBroadcast(intent);
        } catch (Exception localException) {
            Message msg = null;
            msg = new Message();
            msg.what = 400;
            msg.obj = intent;
            handler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * The trickling guard stops repeated full-battery broadcasts from restarting the countdown;
     * the receiver clears it when the device stops charging, and resetTrickleStatus clears it too.
     */
    public void startTrickle() {
        if (!trickling) {
            trickling = true;
            trickleTimer.start();
        }
    }

    /**
     * Clears the singleton first so the next initInstance builds a new monitor; an exception from
     * unregisterReceiver, such as for a receiver that was never registered, is swallowed.
     */
    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(statusReceiver);
        } catch (Exception localException) {
        }
    }
}
