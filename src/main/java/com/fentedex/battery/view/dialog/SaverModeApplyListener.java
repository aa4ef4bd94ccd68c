/*
 * Callback that receives a saver mode and its preset index to apply.
 */
package com.fentedex.battery.view.dialog;

import com.fentedex.battery.bean.SaverModeBean;

public interface  SaverModeApplyListener {

	public void applyMode(SaverModeBean mode,int presetIndex);
}
