package com.fentedex.battery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.util.CommonUtils;

import base.app.common.constants.BatteryConstants;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Turning a schedule off broadcasts ACTION_SCHEDULE_DISABLED only if none stay selected. Turning
 * one on is refused with a toast on a clash; otherwise it is saved, and ACTION_SCHEDULE_ENABLED
 * goes out only if no other was selected.
 */
class ScheduleByTimeActivity$2 implements AdapterView.OnItemClickListener{
	final ScheduleByTimeActivity activity;
	
	ScheduleByTimeActivity$2(ScheduleByTimeActivity owner){
		activity=owner;
		}
	
	public void onItemClick(AdapterView parent, View v, int position, long id){
		// b stays true while no other selected schedule has been seen; flag2 becomes 1 on a clash.
		boolean b = true;
		int flag2 = 0;
		ScheduleTimeMode scheduleTimeMode = (ScheduleTimeMode)this.activity.scheduleModes.get(position);
		if(scheduleTimeMode.isSelected()){
			scheduleTimeMode.setSelected(false);
			try{
				this.activity.batteryRemote.updateScheduleTimeMode(scheduleTimeMode);
			} catch(Exception e1){
				e1.printStackTrace();
			}
			// announce only when no schedule is left selected
			Iterator iterator = this.activity.scheduleModes.iterator();
			while(true){
				boolean flag1 = iterator.hasNext();
				if(flag1){
					ScheduleTimeMode scheduleTimeMode1 = (ScheduleTimeMode)iterator.next();
					flag1 = scheduleTimeMode1.isSelected();
					if(!flag1)
						continue;
					// Any schedule still selected cancels the broadcast; the break below ends the
					// loop.
					b = false;
				}
				if(b){
					Intent intent = new Intent(BatteryConstants.ACTION_SCHEDULE_TIME_OFF);
					this.activity.sendBroadcast(intent);
				}
				break;
			}
		}
		
		else{
			// b stays true only when no other schedule is selected
			Iterator iterator=this.activity.scheduleModes.iterator();
			while(true){
				boolean flag3 = iterator.hasNext();
				if(flag3){
					ScheduleTimeMode scheduleTimeMode2 = (ScheduleTimeMode)iterator.next();
					flag3 = scheduleTimeMode2.isSelected();
					if(!flag3)
						continue;
					// binarySearch below needs weekmode in ascending order.
					int weekdays[] = CommonUtils.getWeekdaysIntArray(scheduleTimeMode2.getWeekdays());
					int weekmode[] = CommonUtils.getWeekdaysIntArray(scheduleTimeMode.getWeekdays());
					int len=weekdays.length;
					int i=0;
					boolean b2;
					// do the two schedules share a weekday?
					while(true){
						if(i>=len){
							b2=false;
							break;
						}
						int weekday = weekdays[i];
						int Binary = Arrays.binarySearch(weekmode, weekday);
						if(Binary>=0){
							b2=true;
							break;
						}
						i++;
					}
					if(!b2){
						b = false;
						continue;
					}
					int starthour = scheduleTimeMode2.getStarthour();
					int startmin = scheduleTimeMode2.getStartmin();
					int starthour2 = scheduleTimeMode.getStarthour();
					int startmin2 = scheduleTimeMode.getStartmin();
					// A clash needs a shared weekday plus equal starts, the other's start at this
					// end, the other's end at this start, or equal ends. So 08:00-10:00 beside
					// 09:00-11:00 is allowed, but beside 10:00-12:00 is refused.
					if(starthour==starthour2 && startmin==startmin2){
						b = false;
						flag2 = 1;
					}
					else{
						int endhour = scheduleTimeMode.getEndhour();
						int endmin = scheduleTimeMode.getEndmin();
						if(starthour==endhour && startmin==endmin){
							b = false;
							flag2 = 1;
						}
						else{
							int endhour2 = scheduleTimeMode2.getEndhour();
							int endmin2 = scheduleTimeMode2.getEndmin();
							int starthour3 = scheduleTimeMode.getStarthour();
							int startmin3 = scheduleTimeMode.getStartmin();
							if(endhour2==starthour3 && endmin2==startmin3){
								b = false;
								flag2 = 1;
							}
							else{
								int endhour3 = scheduleTimeMode.getEndhour();
								int endmin3 = scheduleTimeMode.getEndmin();
								if(endhour2==endhour3 && endmin2==endmin3){
									b = false;
									flag2 = 1;
								}
								else{
									b=false;
									continue;
								}
							}
						}
					}
				}
				// The loop stops at the first clash, leaving the schedule unselected and unsaved.
				if(flag2==1){
					Toast.makeText(this.activity, R.string.time_conflict, Toast.LENGTH_LONG).show();
					break;
				}
				// Reached only after every schedule was checked without a clash.
				scheduleTimeMode.setSelected(true);
				try{
					this.activity.batteryRemote.updateScheduleTimeMode(scheduleTimeMode);
				} catch(Exception e){
					e.printStackTrace();
				}
				if(b){
					Intent intent=new Intent(BatteryConstants.ACTION_SCHEDULE_TIME_ON);
					this.activity.sendBroadcast(intent);
				}
				break;
				
			}
		}
		// Redraws in every path, including a refused toggle.
		this.activity.modeAdapter.notifyDataSetChanged();
		
	}
}
