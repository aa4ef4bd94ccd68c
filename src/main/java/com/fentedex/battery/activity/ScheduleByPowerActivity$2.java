package com.fentedex.battery.activity;

import android.view.View;

class ScheduleByPowerActivity$2 implements View.OnClickListener{
	final ScheduleByPowerActivity activity;
	
	ScheduleByPowerActivity$2(ScheduleByPowerActivity owner){
		activity=owner;
		}
	
	/**
	 * Closes the screen; every change was already sent to the service when it was made.
	 */
	public void onClick(View v){
		activity.finish();
	}
}
