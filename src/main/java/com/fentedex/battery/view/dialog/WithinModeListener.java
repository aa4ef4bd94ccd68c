/*
 * Receives the display name and record id of the mode picked as within.
 */
package com.fentedex.battery.view.dialog;

public abstract interface WithinModeListener {
	
	public abstract void changeWithin(String modeName, long id);
}
