/*
 * Callback through which BatterySaverDialog reports the item whose package it just added to the
 * white list.
 */
package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.ExtendedItemBean;

public interface ItemDeleteListener {
	public void delItem(ExtendedItemBean rl);
}
