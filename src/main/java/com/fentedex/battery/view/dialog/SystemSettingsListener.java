/*
 * Declares one no-argument callback, opensystemsting, with no return value.
 */
package com.fentedex.battery.view.dialog;

public interface SystemSettingsListener {
	public void opensystemsting();
}
