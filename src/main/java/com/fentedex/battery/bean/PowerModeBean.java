/*
 * Holds one integer mode per component; PowerCalculator switches on each mode to choose which
 * power value to return. The sole constructor sets every field, so the field defaults are always
 * overwritten, and dspMode cannot change after construction.
 */
package com.fentedex.battery.bean;

public class PowerModeBean extends BaseBean {
    public final int dspMode;
    public int screenMode = 0;
    public int cpuMode = 2;
    public int bluetoothMode = 1;
    public int radioMode = 3;
    public int gpsMode = 1;
    public int wifiMode = 2;

    public PowerModeBean(int dspMode, int scrMode, int cpuMode, int btMode, int gpsMode, int radioMode, int wifiMode) {
        this.dspMode = dspMode;
        this.screenMode = scrMode;
        this.cpuMode = cpuMode;
        this.bluetoothMode = btMode;
        this.gpsMode = gpsMode;
        this.radioMode = radioMode;
        this.wifiMode = wifiMode;
    }
}
