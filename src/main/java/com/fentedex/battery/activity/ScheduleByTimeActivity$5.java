package com.fentedex.battery.activity;

import android.view.View;

class ScheduleByTimeActivity$5 implements View.OnClickListener{
	final ScheduleByTimeActivity activity;
	
	ScheduleByTimeActivity$5(ScheduleByTimeActivity owner){
		activity=owner;
		}
	
	/**
	 * Goes through onBackPressed, so the notification entry also returns to MainActivity.
	 */
	public void onClick(View v){
		activity.onBackPressed();
	}
}
