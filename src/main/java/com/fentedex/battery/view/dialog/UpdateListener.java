/*
 * Callback run when the user accepts the update.
 */
package com.fentedex.battery.view.dialog;

public abstract interface UpdateListener {
	public abstract void goDown();
}
