package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import base.app.common.constants.BatteryConstants;

class ScheduleByTimeActivity$4 extends BroadcastReceiver{
	final ScheduleByTimeActivity activity;
	
	ScheduleByTimeActivity$4(ScheduleByTimeActivity owner){
		activity=owner;
		}
	
	/**
	 * Reloads the list on ACTION_SCHEDULE_REFRESH, the only action the filter registers.
	 */
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction();
		if(action.equals(BatteryConstants.ACTION_SCHEDULE_REFRESH))
			this.activity.loadSchedules();
	}
}
