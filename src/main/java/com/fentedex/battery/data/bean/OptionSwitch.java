/*
 * Keeps a single boolean, initially false, read by isSwitcher and written by setSwitcher.
 */
package com.fentedex.battery.data.bean;

public class OptionSwitch {
    private boolean enabled;

    public boolean isSwitcher() {
        return enabled;
    }

    public void setSwitcher(boolean switcher) {
        enabled = switcher;
    }
}
