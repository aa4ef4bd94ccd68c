package com.fentedex.battery.activity;

import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.util.ScheduleModeUtil;
import com.fentedex.battery.view.dialog.EndModeChangeListener;

class ScheduleByPowerActivity$4 implements EndModeChangeListener{
	final ScheduleByPowerActivity activity;
	
	ScheduleByPowerActivity$4(ScheduleByPowerActivity owner){
		activity=owner;
	}
	
	/**
	 * Saves the shared powerMode, then shows the picked mode's name. The label updates even when
	 * the save throws.
	 */
	public void changed(SaverModeBean saverModebean){
		try{
			this.activity.batteryRemote.updateSchedulePowerMode(this.activity.powerMode);
		} catch(Exception e){
			e.printStackTrace();
		}
		this.activity.exceedModeText.setText(ScheduleModeUtil.getModeName(activity, saverModebean));
	}
}
