/*
 * Keeps one series of samples per instance. init clears the baseline, then a caller drives execute
 * with increasing cycle numbers. Each call reads the system, turns cumulative counters into growth
 * since the previous call, and stamps every entry with the elapsed window and the current voltage.
 * Battery readings are instantaneous and need no baseline, while CPU and network counters are kept
 * in lastCounters for the next diff. init and execute are synchronized, so calls from different
 * threads do not interleave.
 */
package com.fentedex.battery.util.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.SparseArray;

import com.fentedex.battery.util.SystemSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Samples one kind of system figure each cycle: the battery and screen (type 0, uid -1), the CPU
 * time of the running processes per uid (type 1), or the bytes sent and received per uid and in
 * total (type 2). init starts a new series; the first execute only takes the baseline and
 * returns null, every later one returns the use since the previous cycle.
 */
public class AsyncStatTask {
    public static final int TYPE_BATTERY = 0;
    public static final int TYPE_CPU = 1;
    public static final int TYPE_NETWORK = 2;

    private final Context context;
    private final int type;
    /**
     * Length of one cycle in ms; the window is a multiple of it.
     */
    private long period = 0;
    /**
     * Cycle of the previous execute, or -1 before the first call after init.
     */
    private long lastCycle = -1;
    /**
     * Cumulative counters of the previous cycle, the start for diff; null until the first CPU or
     * network sample.
     */
    private SparseArray<UidPowerInfo> lastCounters = null;

    public AsyncStatTask(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Resetting lastCycle and lastCounters makes the next execute a baseline call that returns
     * null.
     */
    public synchronized void init(long startElapsedMs, long periodMs) {
        period = periodMs;
        lastCycle = -1;
        lastCounters = null;
    }

    public synchronized StatResult execute(long cycle) {
        // A cycle not after the last one returns at once without touching state, so repeated or
        // out-of-order calls never give a zero or negative window.
        if (lastCycle >= 0 && cycle <= lastCycle) {
            return null;
        }
        // E.g. period 60000, last cycle 3, cycle 5: window 120000 ms. The first call after init
        // gives 0.
        long window = lastCycle < 0 ? 0 : (cycle - lastCycle) * period;
        lastCycle = cycle;
        // Registering a null receiver only returns the last sticky battery broadcast, which may be
        // null; readBattery and getVoltage receive it as is.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        SparseArray<UidPowerInfo> data;
        if (type == TYPE_BATTERY) {
            data = readBattery(battery, window);
        } else {
            SparseArray<UidPowerInfo> counters = type == TYPE_CPU ? readCpuTimes() : readTraffic();
            // diff has to run before lastCounters is replaced. The counters are saved even on the
            // baseline call, so the next cycle has a start.
            data = diff(lastCounters, counters);
            lastCounters = counters;
        }
        // Reached only on the baseline call, whose readings serve only as the start.
        if (window == 0) {
            return null;
        }
        // Every entry gets the same window and voltage, which PowerComponent uses to turn time or
        // bytes into mW.
        double voltage = SystemSettings.getVoltage(battery);
        for (int i = 0; i < data.size(); i++) {
            data.valueAt(i).period = window;
            data.valueAt(i).voltage = voltage;
        }
        return new StatResult(data);
    }

    private SparseArray<UidPowerInfo> readBattery(Intent battery, long window) {
        ChargingPowerInfo info = new ChargingPowerInfo(-1);
        int status = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        info.charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // E.g. window 120000 with period 60000 and the screen on gives 60000, a share of 0.5 in
        // PowerComponent.
        info.time = pm.isScreenOn() ? Math.min(window, period) : 0;
        info.brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        SparseArray<UidPowerInfo> data = new SparseArray<UidPowerInfo>();
        data.put(-1, info);
        return data;
    }

    /**
     * Growth of each counter since the last sample. A uid without an earlier sample has no known
     * start and is left out.
     */
    private static SparseArray<UidPowerInfo> diff(SparseArray<UidPowerInfo> last, SparseArray<UidPowerInfo> now) {
        SparseArray<UidPowerInfo> data = new SparseArray<UidPowerInfo>();
        // With no baseline the loop never runs and the result is empty; uids that vanished since
        // the last sample are not reported.
        for (int i = 0; last != null && i < now.size(); i++) {
            UidPowerInfo before = last.get(now.keyAt(i));
            if (before == null) {
                continue;
            }
            UidPowerInfo info = new UidPowerInfo(now.keyAt(i));
            // A counter that went down, e.g. CPU time after a process of the uid ended, gives 0
            // instead of negative use.
            info.time = Math.max(0, now.valueAt(i).time - before.time);
            info.bytes = Math.max(0, now.valueAt(i).bytes - before.bytes);
            data.put(info.uid, info);
        }
        return data;
    }

    private List<ActivityManager.RunningAppProcessInfo> getProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }

    /**
     * CPU time in ms of all running processes, summed per uid.
     */
    private SparseArray<UidPowerInfo> readCpuTimes() {
        SparseArray<UidPowerInfo> times = new SparseArray<UidPowerInfo>();
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses();
        // A null process list yields an empty map, so no CPU entries this cycle.
        if (processes == null) {
            return times;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            long time = readCpuTime(process.pid);
            // Processes whose stat cannot be read, such as ones that ended after being listed, are
            // skipped rather than counted as 0.
            if (time < 0) {
                continue;
            }
            UidPowerInfo info = times.get(process.uid);
            if (info == null) {
                info = new UidPowerInfo(process.uid);
                times.put(process.uid, info);
            }
            info.time += time;
        }
        return times;
    }

    /**
     * utime + stime of /proc/[pid]/stat, in clock ticks of 10 ms; -1 when it cannot be read.
     */
    private static long readCpuTime(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            String line = reader.readLine();
            // Splitting after the last ')' keeps a command name containing spaces or parentheses
            // from shifting fields. Field 0 is then the state, so 11 and 12 are utime and stime;
            // e.g. 150 + 50 ticks give 2000 ms.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return (Long.parseLong(fields[11]) + Long.parseLong(fields[12])) * 10;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bytes received and sent by each uid with a running process, and by the whole device
     * under uid -1. Counters the system does not support count as 0; a uid with neither is left
     * out.
     */
    private SparseArray<UidPowerInfo> readTraffic() {
        SparseArray<UidPowerInfo> traffic = new SparseArray<UidPowerInfo>();
        List<ActivityManager.RunningAppProcessInfo> processes = getProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                long rx = TrafficStats.getUidRxBytes(process.uid);
                long tx = TrafficStats.getUidTxBytes(process.uid);
                // Only the first process of a uid stores an entry; later ones would read the same
                // per-uid counters.
                if ((rx >= 0 || tx >= 0) && traffic.get(process.uid) == null) {
                    UidPowerInfo info = new UidPowerInfo(process.uid);
                    // An unsupported counter is -1 and counts as 0, e.g. rx -1 and tx 4000 give
                    // 4000.
                    info.bytes = Math.max(0, rx) + Math.max(0, tx);
                    traffic.put(process.uid, info);
                }
            }
        }
        // The device total is read even when no process list is available.
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        if (rx >= 0 || tx >= 0) {
            UidPowerInfo info = new UidPowerInfo(-1);
            info.bytes = Math.max(0, rx) + Math.max(0, tx);
            traffic.put(-1, info);
        }
        return traffic;
    }
}
