/*
 * Callbacks for a chosen saver mode, given as display name and record id, and for a chosen time
 * option.
 */
package com.fentedex.battery.view.dialog;

public abstract interface ModeChangeListener {

    public abstract void onChangeMode(String modeName, long id);

    public abstract void onChangeTime(int time);
}
