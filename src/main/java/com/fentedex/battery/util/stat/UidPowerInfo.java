/*
 * Mutable record filled by AsyncStatTask and read by PowerComponent; counters start at 0, so
 * readers can add to them.
 */
package com.fentedex.battery.util.stat;

/**
 * One uid's use during a stat window: active time in ms and bytes moved, with the window length
 * in ms and the battery voltage in V at the end of the window.
 */
public class UidPowerInfo {
    public int uid;
    public long time;
    public long bytes;
    public long period;
    public double voltage;

    public UidPowerInfo(int uid) {
        this.uid = uid;
    }
}
