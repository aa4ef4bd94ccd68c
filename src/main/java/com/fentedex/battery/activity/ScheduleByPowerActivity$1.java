package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.util.ScheduleModeUtil;

class ScheduleByPowerActivity$1 implements ServiceConnection{
	final ScheduleByPowerActivity activity;
	
	ScheduleByPowerActivity$1(ScheduleByPowerActivity owner){
		activity=owner;
		}
	
	/**
	 * Loads the saver modes and record 1, then fills the views; bindViews must come
	 * after the powerMode load. Any failure, including a null powerMode, is printed and leaves the
	 * screen unfilled.
	 */
	public void onServiceConnected(ComponentName name, IBinder service){
		this.activity.batteryRemote = BatteryServiceStub.asInterface(service);
		try{
			this.activity.saverModes = this.activity.batteryRemote.findAllSaverMode();
			this.activity.powerMode=this.activity.batteryRemote.findSchedulePowerMode(1L);
			this.activity.bindViews();
			// intervalHours and repeatHours are passed as saver-mode ids for the under and exceed
			// labels.
			SaverModeBean saverModebean = this.activity.batteryRemote.findSaverModeById(this.activity.powerMode.intervalHours);
			SaverModeBean saveModeBean2 = this.activity.batteryRemote.findSaverModeById(this.activity.powerMode.repeatHours);
			this.activity.underModeText.setText(ScheduleModeUtil.getModeName(this.activity, saverModebean));
			this.activity.exceedModeText.setText(ScheduleModeUtil.getModeName(this.activity, saveModeBean2));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void onServiceDisconnected(ComponentName name){
		
	}
}
