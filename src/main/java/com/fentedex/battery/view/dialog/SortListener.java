/*
 * Declares sortApp, which NotificationSettingDialog calls after saving the chosen apps.
 */
package com.fentedex.battery.view.dialog;

public abstract interface SortListener {
	public abstract void sortApp();
}
