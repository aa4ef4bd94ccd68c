/*
 * Receives the display name and record id of the mode picked as outer.
 */
package com.fentedex.battery.view.dialog;

public abstract interface OuterModeListener {
	
	public abstract void changeOuter(String modeName, long id);
}
