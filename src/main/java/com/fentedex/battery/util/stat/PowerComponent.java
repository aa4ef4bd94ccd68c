/*
 * Holds the profile currents, read once at construction, and applies one formula chosen by type in
 * calculate: a current, times the share of the window, times the voltage. Each instance pairs with
 * the AsyncStatTask of the same type, whose entries supply time, bytes, period and voltage.
 */
package com.fentedex.battery.util.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.internal.os.PowerProfile;

/**
 * Turns what the stat task of the same type measured into average power in mW over its window,
 * from the device's power profile (mA) and the battery voltage. Network bytes are costed at the
 * active current for the time a link at 1 Mbit/s (Wi-Fi) or 200 kbit/s (mobile) needs for them.
 */
public class PowerComponent {
    private final Context context;
    private final int type;
    private double screenOn = 0;
    private double screenFull = 0;
    private double cpuActive = 0;
    private double wifiActive = 0;
    private double radioActive = 0;

    public PowerComponent(Context context, int type, PowerProfile profile) {
        this.context = context;
        this.type = type;
        // Without a profile every current stays 0, so calculate returns 0 for all types.
        if (profile != null) {
            screenOn = profile.getAveragePower("screen.on");
            screenFull = profile.getAveragePower("screen.full");
            cpuActive = profile.getAveragePower("cpu.active");
            wifiActive = profile.getAveragePower("wifi.active");
            radioActive = profile.getAveragePower("radio.active");
            if (screenOn == 0) {
                // newer platforms keep the screen figures per display
                try {
                    // Any failure here, including a missing method, leaves both screen figures as
                    // read above.
                    screenOn = profile.getAveragePowerForOrdinal("screen.on.display", 0);
                    screenFull = profile.getAveragePowerForOrdinal("screen.full.display", 0);
                } catch (Throwable e) {
                }
            }
        }
    }

    public double calculate(UidPowerInfo info) {
        // A zero period, as on an entry never stamped by execute, would divide by zero.
        if (info.period <= 0) {
            return 0;
        }
        double share = (double) info.time / info.period;
        switch (type) {
            case AsyncStatTask.TYPE_BATTERY:
                int brightness = info instanceof ChargingPowerInfo ? ((ChargingPowerInfo) info).brightness : 0;
                // E.g. screenOn 100, screenFull 300, brightness 128, share 0.5, 3.8 V: (100 +
                // 150.6) * 0.5 * 3.8 ≈ 476 mW.
                return (screenOn + screenFull * brightness / 255) * share * info.voltage;
            case AsyncStatTask.TYPE_CPU:
                return cpuActive * share * info.voltage;
            case AsyncStatTask.TYPE_NETWORK:
                // E.g. 1250000 bytes on Wi-Fi take 10 s; at 200 mA over a 60000 ms window and 3.8
                // V that is 200 * 10 / 60 * 3.8 ≈ 127 mW.
                double seconds = info.bytes * 8 / (isWifi() ? 1000000.0 : 200000.0);
                double current = isWifi() ? wifiActive : radioActive;
                return current * seconds / (info.period / 1000.0) * info.voltage;
            default:
                return 0;
        }
    }

    /**
     * Reads the active network when calculate runs, not when the sample was taken.
     */
    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
