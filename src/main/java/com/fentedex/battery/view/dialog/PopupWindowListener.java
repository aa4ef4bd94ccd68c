/*
 * Declares one no-argument callback, openPopupWindow, with no return value.
 */
package com.fentedex.battery.view.dialog;

public interface PopupWindowListener {

	public void openPopupWindow();
}
