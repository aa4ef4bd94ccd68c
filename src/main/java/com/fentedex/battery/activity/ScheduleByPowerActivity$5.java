package com.fentedex.battery.activity;

import android.widget.SeekBar;

class ScheduleByPowerActivity$5 implements SeekBar.OnSeekBarChangeListener{
	final ScheduleByPowerActivity activity;
	
	ScheduleByPowerActivity$5(ScheduleByPowerActivity owner){
		activity=owner;
	}
	
	/**
	 * Updates the labels and powerMode on every move, but saves only when the drag ends, so one
	 * drag makes one service call. For example, progress 30 shows and stores 40%.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		// progress 0..40 stands for 10%..50%
		progress+=10;
		this.activity.seekBarText.setText(progress+"%");
		this.activity.lowerPercentText.setText(progress+"%");
		this.activity.higherPercentText.setText(progress+"%");
		this.activity.powerMode.startHour=progress;
	}
	
	public void onStartTrackingTouch(SeekBar seekBar){
		
	}
	
	public void onStopTrackingTouch(SeekBar seekBar){
		try{
			this.activity.batteryRemote.updateSchedulePowerMode(this.activity.powerMode);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
