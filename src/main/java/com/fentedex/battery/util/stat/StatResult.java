/*
 * Wraps the uid map built by AsyncStatTask.execute; getUidPowerData returns the same instance it
 * was given.
 */
package com.fentedex.battery.util.stat;

import android.util.SparseArray;

/**
 * What one stat task measured in one window, keyed by uid.
 */
public class StatResult {
    private SparseArray<UidPowerInfo> uidPowerData;

    public StatResult(SparseArray<UidPowerInfo> uidPowerData) {
        this.uidPowerData = uidPowerData;
    }

    public SparseArray<UidPowerInfo> getUidPowerData() {
        return uidPowerData;
    }
}
