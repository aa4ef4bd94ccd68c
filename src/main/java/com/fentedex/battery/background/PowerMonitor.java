/*
 * Singleton that starts and reschedules the power sampling of the remote service. The constructor
 * fills the task and calculator lists, restores the last average power, registers
 * StatAlarmReceiver for all five alarm actions, then broadcasts COMPONENT_START to begin the first
 * cycle. Each one-shot alarm must be armed again through setComponentAlarm or setDatabaseAlarm,
 * which pick the screen-on or _STOP action when arming. Samples gather in powerSamples until
 * setPendingPowerConsumer turns them into the new average.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.stat.StatSnapshot;
import com.fentedex.battery.util.stat.StatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Owns the per-uid power sampling of the remote service. Its alarms drive StatAlarmReceiver:
 * collection every 15 s and aggregation into battery_usage every 5 min while the screen is on,
 * and the _STOP variants of both (re-arm and the 3 o'clock cleanup) while it is off. Every 12
 * samples taken while charging give a new average power, which goes to remote_stat "last_power"
 * and is announced with ACTION_BATTERY_POWER_CHANGED.
 */
public class PowerMonitor {
    private static final long COMPONENT_PERIOD = 15000L;
    private static final long DATABASE_PERIOD = 300000L;
    private static PowerMonitor instance = null;

    PowerBatteryRemoteService service;
    long cycleCount = 0L;
    long startElapsedTime = 0L;
    boolean cleanedToday = false;
    int sampleCount = 0;
    int pendingIndex = 0;
    /**
     * Filled by StatUtils.generateComponents in the constructor, as is calculators.
     */
    Vector statTasks = new Vector();
    Vector calculators = new Vector();
    final StatQueue statQueue = new StatQueue();
    final UidNameResolver uidNameResolver = new UidNameResolver();
    Context resolverContext;
    /**
     * PowerSample entries awaiting averaging; setPendingPowerConsumer reads and clears it under
     * this object's lock.
     */
    List powerSamples = new ArrayList();
    private double currentMilliPower = 0;
    private StatAlarmReceiver alarmReceiver;

    private PowerMonitor(PowerBatteryRemoteService service) {
        this.service = service;
        resolverContext = service.getApplicationContext();
        StatUtils.generateComponents(service, statTasks, calculators);
        // The stored average is a string; with none stored, "0" is parsed, so the power is 0 until
        // the first average is taken.
        currentMilliPower = Double.parseDouble(SharedPrefsProvider.getRemoteStatShared(service).getString("last_power", "0"));

        alarmReceiver = new StatAlarmReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.COMPONENT_START");
        filter.addAction("android.intent.action.COMPONENT_LOOP");
        filter.addAction("android.intent.action.COMPONENT_LOOP_STOP");
        filter.addAction("android.intent.action.DATABASE_LOOP_FILTER");
        filter.addAction("android.intent.action.DATABASE_LOOP_FILTER_STOP");
        // The receiver is registered before COMPONENT_START is sent, so it receives that first
        // broadcast.
        service.registerReceiver(alarmReceiver, filter);
        service.sendBroadcast(new Intent("android.intent.action.COMPONENT_START"));
    }

    public static PowerMonitor initInstance(PowerBatteryRemoteService service) {
        if (instance == null) {
            instance = new PowerMonitor(service);
        }
        return instance;
    }

    /**
     * Average power in mW of the last 12 samples taken while charging, or the stored one.
     */
    public double getCurrentMilliPower() {
        return currentMilliPower;
    }

    /**
     * 100 mW wide power band of a sample.
     */
    int getPowerSlot(double totalPower) {
        // Integer band index: 250.5 mW falls in slot 2 and 99 mW in slot 0.
        return (int) (totalPower / 100);
    }

    void setComponentAlarm() {
        // The screen state is read when arming, so a screen change takes effect at the next
        // re-arm.
        setAlarm(service.isScreenOn() ? "android.intent.action.COMPONENT_LOOP" : "android.intent.action.COMPONENT_LOOP_STOP", COMPONENT_PERIOD);
    }

    void setDatabaseAlarm() {
        setAlarm(service.isScreenOn() ? "android.intent.action.DATABASE_LOOP_FILTER" : "android.intent.action.DATABASE_LOOP_FILTER_STOP", DATABASE_PERIOD);
    }

    private void setAlarm(String action, long delay) {
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per action, so arming
        // the same action again replaces its pending alarm. set fires only once, and
        // ELAPSED_REALTIME does not wake the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }

    /**
     * Averages the queued samples into the current power, stores it and restarts the count at
     * index.
     */
    synchronized void setPendingPowerConsumer(int index) {
        // pendingIndex is updated even when there are no samples; sampleCount changes only when an
        // average is taken.
        pendingIndex = index;
        if (powerSamples.isEmpty()) {
            return;
        }
        double total = 0;
        for (Object sample : powerSamples) {
            total += ((PowerSample) sample).totalPower;
        }
        // Plain mean of all queued samples: 1200 mW and 1300 mW give 1250 mW.
        currentMilliPower = total / powerSamples.size();
        powerSamples.clear();
        sampleCount = index;
        SharedPreferences prefs = SharedPrefsProvider.getRemoteStatShared(service);
        prefs.edit().putString("last_power", String.valueOf(currentMilliPower))
                .putInt("aver_power_count", prefs.getInt("aver_power_count", 0) + 1).commit();
        service.sendBroadcast(new Intent("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED"));
    }

    public void unregister() {
        // Cleared first, so a later initInstance builds a new monitor even if unregistering fails.
        instance = null;
        try {
            service.unregisterReceiver(alarmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots collected since the last aggregation; also the lock both tasks hold.
     */
    static class StatQueue {
        /**
         * getData returns this live list, not a copy, so it always shows what add and clear have
         * done.
         */
        private final List data = new ArrayList();

        List getData() {
            return data;
        }

        void add(StatSnapshot snapshot) {
            data.add(snapshot);
        }

        void clear() {
            data.clear();
        }
    }

    /**
     * Package and label of a uid; the first package for a shared uid, "" for none (uid -1).
     */
    static class UidNameResolver {
        String getUidPackageName(int uid, Context context) {
            // A negative uid skips the lookup; it, and a uid with no packages, both give the empty
            // string.
            String[] packages = uid < 0 ? null : context.getPackageManager().getPackagesForUid(uid);
            return packages == null || packages.length == 0 ? "" : packages[0];
        }

        String getUidName(int uid, Context context) {
            String packageName = getUidPackageName(uid, context);
            if (TextUtils.isEmpty(packageName)) {
                return packageName;
            }
            try {
                PackageManager pm = context.getPackageManager();
                return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (Exception e) {
                // If the label lookup throws, for example for a package removed since the uid
                // lookup, the package name is returned instead.
                return packageName;
            }
        }
    }
}
