/*
 * Adds screen and charger state to a plain UidPowerInfo for the battery type; PowerComponent reads
 * its brightness.
 */
package com.fentedex.battery.util.stat;

/**
 * The device entry (uid -1) of the battery task: charger state and screen brightness (0-255).
 * time is one period of the window while the screen is on at its end, else 0.
 */
public class ChargingPowerInfo extends UidPowerInfo {
    public boolean charging;
    public int brightness;

    public ChargingPowerInfo(int uid) {
        super(uid);
    }
}
