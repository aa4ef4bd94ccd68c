package com.fentedex.battery.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fentedex.battery.bean.ScheduleTimeMode;

class ScheduleByTimeActivity$3 implements AdapterView.OnItemLongClickListener{
	final ScheduleByTimeActivity activity;
	
	ScheduleByTimeActivity$3(ScheduleByTimeActivity owner){
		activity=owner;
		}
	
	/**
	 * Returning true consumes the long press, so the tap handler does not also fire; nothing else
	 * happens.
	 */
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id){
		ScheduleTimeMode item = (ScheduleTimeMode)this.activity.scheduleModes.get(position);
		return true;
	}
}
