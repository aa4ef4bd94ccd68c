/*
 * Receives display text for the chosen weekdays and their encoded string.
 */
package com.fentedex.battery.view.dialog;

public abstract interface WeekdayListener {
	
	public abstract void changeChoiceDialog(String week, String weekdays);
}
