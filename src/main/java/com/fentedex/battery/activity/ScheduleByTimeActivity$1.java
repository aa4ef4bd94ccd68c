package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentedex.battery.BatteryServiceStub;

class ScheduleByTimeActivity$1 implements ServiceConnection{
	final ScheduleByTimeActivity activity;
	
	ScheduleByTimeActivity$1(ScheduleByTimeActivity owner){
		activity=owner;
		}
	
	/**
	 * First load happens here, once the service is available; disconnecting leaves batteryRemote
	 * set.
	 */
	public void onServiceConnected(ComponentName name, IBinder service){
		this.activity.batteryRemote = BatteryServiceStub.asInterface(service);
		this.activity.loadSchedules();
	}
	
	public void onServiceDisconnected(ComponentName name){
		
	}
}
