/*
 * Estimates the device's current draw and turns a remaining capacity into hours and minutes. Each
 * calculate method reads one mode field of PowerModeBean and returns either a value from the
 * powerValues map, a PowerProfile lookup or 0. getTotalWalt adds the CPU, screen, radio, DSP,
 * Bluetooth, GPS and Wi-Fi terms, and getAvaiableTimeInHH divides the capacity by that sum. The
 * constructor also writes two static fields, so they hold the values from the most recently built
 * instance.
 */
package com.fentedex.battery.bean;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.android.internal.os.PowerProfile;
import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.util.SystemSettings;

import java.util.HashMap;

public class PowerCalculator {
    /**
     * Static; set by every constructor and returned as the only array element when no estimate can
     * be made.
     */
    public static String unavailableText = null;
    /**
     * Static; the map stores capacity as a negative number, so it is negated, e.g. -3000.0 becomes
     * 3000.0.
     */
    public static double batteryCapacity;
    public PowerModeBean modes;
    /**
     * Each lookup is cast to Double and unboxed, so a missing key throws a NullPointerException.
     */
    public HashMap powerValues;
    public Context context;
    private PowerProfile powerProfile;

    public PowerCalculator(final Context context, HashMap powerconsumption, PowerProfile profile, PowerModeBean powerModes) {
        this.context = context;
        this.modes = powerModes;
        this.powerValues = powerconsumption;
        this.powerProfile = profile;
        batteryCapacity = ((Double) powerconsumption.get("battery.capacity")) * -1;
        unavailableText = context.getString(R.string.unvailable);
    }


    /**
     * Starts from step 0 of cluster 0. With byTimer set, it keeps the lowest positive step value.
     * Otherwise it picks the step whose "cpu.speeds" entry is nearest the current frequency, e.g.
     * 700000 against 300000/600000/1200000 selects step 1. Ties go to the later step because of
     * <=. Any Throwable is swallowed, and the value reached so far is returned.
     */
    private double getCpuPower(boolean byTimer) {
        double r = powerProfile.getAveragePower("cpu.active", 0);
        if (byTimer) {
            try {
                // keeps the lowest positive per-step value
                for (int i = 0; i < powerProfile.getNumSpeedStepsInCpuCluster(0); i++) {
                    double d = powerProfile.getAveragePower("cpu.active", i);
                    r = d <= r && d > 0 ? d : r;
                }
            } catch (Throwable e) {
            }
        } else {
            try {
                // picks the speed step closest to the current CPU frequency
                double cpuhz = (double) SystemSettings.getCurrentCPUFreq();
                double error = Math.abs(cpuhz - (Double) powerValues.get("cpu.speeds" + 0));
                for (int i = 0; i < powerProfile.getNumSpeedStepsInCpuCluster(0); i++) {
                    double testError = Math.abs(cpuhz - (Double) powerValues.get("cpu.speeds" + i));
                    if (testError <= error) {
                        error = testError;
                        r = powerProfile.getAveragePower("cpu.active", i);
                    }
                }
            } catch (Throwable e) {
            }
        }
        return r;
    }

    /**
     * Mode 5 returns the video power and mode 4 the audio power; every other mode returns 0.
     */
    public double calculateDSP() {
        double r = 0;
        switch (modes.dspMode) {
            case 5:
                r = (Double) powerValues.get(PowerProfile.POWER_VIDEO);
                break;
            case 4:
                r = (Double) powerValues.get(PowerProfile.POWER_AUDIO);
                break;
            case 1:
            case 2:
            case 3:
            case 0:
            default:

        }
        return r;
    }

    /**
     * Mode 0 always charges "gps.on"; mode 2 charges it only when GPS is enabled or dspMode is 3;
     * other modes return 0.
     */
    public double calculateGPS() {
        double r = 0;
        switch (modes.gpsMode) {
            case 0:
                r = (Double) powerValues.get("gps.on");
                break;
            case 2:
                if (SystemSettings.getGpsState(context)) {
                    r = (Double) powerValues.get("gps.on");
                } else if (modes.dspMode == 3) {
                    r = (Double) powerValues.get("gps.on");
                }
                break;
            case 3:
            case 1:
            default:

        }
        return r;
    }

    /**
     * A positive state is bucketed by size into a "radio.on" index: below 50 gives 0, 50–59 gives
     * 1, up to 80–89 gives 4, and 90 or more falls back to 0. For example, 65 gives index 2, and
     * "radio.active" is then added. A state of 0 or less uses index 2 without the active term, and
     * mode 1 uses the scanning value.
     */
    public double calculateRadio(int state) {
        double r = 0;
        switch (modes.radioMode) {
            case 0:
            case 2:
            case 3:
                if (state > 0) {
                    int badnessIndex = 0;
                    if (Math.abs(state) < 50) {
                        badnessIndex = 0;
                    } else {
                        if (Math.abs(state) < 60) {
                            badnessIndex = 1;
                        } else if (Math.abs(state) < 70) {
                            badnessIndex = 2;
                        } else if (Math.abs(state) < 80) {
                            badnessIndex = 3;
                        } else if (Math.abs(state) < 90) {
                            badnessIndex = 4;
                        }
                    }
                    r = powerProfile.getAveragePower("radio.on", badnessIndex);
                    r += (Double) powerValues.get("radio.active");
                } else {
                    r = powerProfile.getAveragePower("radio.on", 2);
                }
                break;
            case 1:
                r = (Double) powerValues.get("radio.scanning");
                break;
            default:
        }
        return r;
    }

    /**
     * Under modes 0 and 2, Wi-Fi state 3 adds "wifi.active" and state 1 adds "wifi.on" only under
     * mode 0; other states and modes return 0.
     */
    public double calculateWIFI() {
        double r = 0;
        switch (modes.wifiMode) {
            case 0:
            case 2:
                switch (SystemSettings.getWifiState(context)) {
                    case 1: {
                        if (modes.wifiMode == 0) {
                            r = (Double) powerValues.get("wifi.on");
                        }
                    }
                    break;
                    case 3: {
                        r = (Double) powerValues.get("wifi.active");
                    }
                    break;
                    default:

                }
                break;
            case 1:
            case 3:
            default:

        }
        return r;
    }

    /**
     * A positive state is matched directly: 2 adds "bluetooth.active", 12 adds "bluetooth.on", 10
     * adds it only under mode 0, and 11 adds nothing. For 0 or less, the default adapter's state
     * is read instead, using the same OFF and ON rules.
     */
    public double calculateWaltBluetooth(int state) {
        double r = 0;

        switch (modes.bluetoothMode) {

            case 0:
            case 2:
                if (state > 0) {
                    switch (state) {
                        case 2:
                            r = (Double) powerValues.get("bluetooth.active");
                            break;
                        case 10:
                            if (modes.bluetoothMode == 0) {
                                r = (Double) powerValues.get("bluetooth.on");
                            }
                            break;
                        case 12:
                            r = (Double) powerValues.get("bluetooth.on");
                            break;
                        case 11:
                            break;
                    }
                } else {
                    switch (BluetoothAdapter.getDefaultAdapter().getState()) {
                        case BluetoothAdapter.STATE_OFF:
                            if (modes.bluetoothMode == 0) {
                                r = (Double) powerValues.get("bluetooth.on");
                            }
                            break;
                        case BluetoothAdapter.STATE_ON:
                            r = (Double) powerValues.get("bluetooth.on");
                            break;
                    }
                }
                break;
            case 1:
            case 3:
        }
        return r;
    }

    /**
     * Modes 2 and 3 use getCpuPower, mode 0 uses "cpu.idle", and mode 1 uses "cpu.awake", falling
     * back to getCpuPower when that is 0.
     */
    public double calculateWaltCPU(boolean byTimer) {
        double r = 0;
        switch (modes.cpuMode) {
            case 3:
            case 2:
                r = getCpuPower(byTimer);
                break;
            case 1:
                r = (Double) powerValues.get("cpu.awake");
                if (r == 0) {
                    r = getCpuPower(byTimer);
                }
                break;
            case 0:
                r = (Double) powerValues.get("cpu.idle");
                break;
            default:
        }
        return r;
    }

    /**
     * Interpolates linearly from "screen.on" to "screen.full" across brightness 0–255; for
     * example, on 50, full 250 and brightness 128 gives 50 + 128·200/255 ≈ 150.4.
     */
    public double calculateWaltScreen() {
        double r = 0;
        switch (modes.screenMode) {
            case 0:
            case 2:
                int lightness = SystemSettings.GetLightness(context);
                double sb = (Double) powerValues.get("screen.on");
                r = sb + lightness * ((Double) powerValues.get("screen.full") - sb) / 255;
                break;
            default:
        }
        return r;

    }

    /**
     * Returns two strings, hours and minutes, or a single unavailableText element, so callers must
     * check the length. For example, cap 1500 and total 400 give 3.75 hours, returned as "3" and
     * "45".
     */
    public String[] getAvaiableTimeInHH(double cap, int signal, int bluetooth) {

        if (cap > 0) {
            double totalWalt = getTotalWalt(signal, bluetooth);
            if (totalWalt < 0) {
                return new String[]{unavailableText};
            }
            double hour = cap / totalWalt;
            int hour_temp = (int) hour;
            int min_temp = (int) ((hour - hour_temp) * 60);
            // A total of 0 makes hour Infinity, which casts to Integer.MAX_VALUE; that lands here
            // and is replaced by cap / capacity × 36.
            if (hour_temp >= 99 || hour_temp < 0) {
                hour_temp = (int) (cap / SystemSettings.getBatteryCapacity((PBApplication) context.getApplicationContext()) * 36);

            }
            // Minutes are reset to 0 when they exceed 60, which happens in the Infinity case, or
            // when hours are negative.
            min_temp = min_temp > 60 || hour_temp < 0 ? 0 : min_temp;

            return new String[]{hour_temp + "", min_temp + ""};
        } else {
            return new String[]{unavailableText};
        }
    }

    /**
     * dspMode 1 selects the lowest-step CPU estimate; any other dspMode matches the CPU step to
     * the current frequency.
     */
    public double getTotalWalt(int signal, int bluetooth) {
        if (modes.dspMode == 1) {
            return calculateWaltCPU(true) + calculateWaltScreen() + calculateRadio(signal) + calculateDSP()
                    + calculateWaltBluetooth(bluetooth) + calculateGPS() + calculateWIFI();
        } else {
            return calculateWaltCPU(false) + calculateWaltScreen() + calculateRadio(signal) + calculateDSP()
                    + calculateWaltBluetooth(bluetooth) + calculateGPS() + calculateWIFI();
        }
    }
}
