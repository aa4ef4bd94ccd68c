/*
 * Call init before use: it replaces the map and seeds key -1 with 0, so the total exists even with
 * no uids.
 */
package com.fentedex.battery.util.stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Use per uid summed over the tasks of one pass: mWh in the stat task, mW on the protect screen.
 * Key -1 is the device total.
 */
public class StatSnapshot {
    public Map<Integer, Double> uidPowers;

    public void init() {
        uidPowers = new HashMap<Integer, Double>();
        uidPowers.put(-1, 0.0D);
    }
}
