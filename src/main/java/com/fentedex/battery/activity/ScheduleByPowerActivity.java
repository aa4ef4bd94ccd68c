/*
 * Shows and edits one battery-level schedule record (id 1) kept by a bound remote battery service.
 * onCreate binds the service. When it connects, RemoteConnection loads every saver mode and the
 * record, and bindViews then fills the on/off switch and the seek bar. The mode labels are filled
 * after that. The click, dialog and seek-bar listeners change the shared powerMode object in place
 * and write it back through batteryRemote.updateSchedulePowerMode. Toggling also broadcasts an on
 * or off action. All listeners, the back button included, are attached in bindViews, so the screen
 * does not respond until the service has connected and the record has loaded.
 */
package com.fentedex.battery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.ScheduleModeUtil;
import com.fentedex.battery.view.dialog.EndModeChangeListener;
import com.fentedex.battery.view.dialog.EndModeSelectDialog;
import com.fentedex.battery.view.dialog.StartModeChangeListener;
import com.fentedex.battery.view.dialog.StartModeSelectDialog;

import base.app.common.constants.BatteryConstants;

import java.util.List;
import android.content.ComponentName;
import android.os.IBinder;

public class ScheduleByPowerActivity extends BaseActivity implements View.OnClickListener{
	private ImageView onOffImage;
	
	
	TextView underModeText,exceedModeText;
	private SeekBar seekBar;
	TextView higherPercentText,lowerPercentText,seekBarText;

	/**
	 * Stays null until record 1 is loaded from the service. The click and seek listeners are
	 * attached only afterwards, in bindViews.
	 */
	SchedulePowerMode powerMode=null;
	
	private RelativeLayout  powerOnOffLayout;
	private RelativeLayout underLayout,exceedLayout;

	
	private int counter=0;
	
	
	/**
	 * All saver modes from the service, handed to both mode dialogs as their choices.
	 */
	List saverModes=null;

	/**
	 * Set in onServiceConnected; every listener that calls it is attached only after that point.
	 */
	IBatteryService batteryRemote=null;
	public ServiceConnection serviceConnection = new RemoteConnection(this);

	
	final void bindViews(){

		underModeText=(TextView)findViewById(R.id.text_mode_under);
		exceedModeText=(TextView)findViewById(R.id.text_mode_exceed);

		findViewById(R.id.power_imgReturn).setOnClickListener(new BackClickListener(this));

		exceedLayout=(RelativeLayout)findViewById(R.id.low_power_relat_exceed);

		underLayout=(RelativeLayout)findViewById(R.id.low_power_relat_under);

		exceedLayout.setOnClickListener(this);

		underLayout.setOnClickListener(this);

		powerOnOffLayout=(RelativeLayout)findViewById(R.id.power_relat_off_on);
		powerOnOffLayout.setOnClickListener(this);
		
		
		onOffImage=(ImageView)findViewById(R.id.img_off_on);
		// The linear_Cover view tracks enabled: gone when the schedule is on, visible when it is
		// off. onClick keeps the same pairing on each toggle.
		if(powerMode.enabled){
			onOffImage.setImageResource(R.drawable.setting_on);
			findViewById(R.id.linear_Cover).setVisibility(View.GONE);	
			
		}else{
			onOffImage.setImageResource(R.drawable.setting_off);
			findViewById(R.id.linear_Cover).setVisibility(View.VISIBLE);	
		}
		
		lowerPercentText=(TextView)findViewById(R.id.lower_Percent_text);
		higherPercentText=(TextView)findViewById(R.id.higher_Percent_text);
		
		seekBarText=(TextView)findViewById(R.id.mySeekBar_text);
		seekBar=(SeekBar)findViewById(R.id.mySeekBar);
		// A max of 40 plus the offset of 10 gives a range of 10% to 50%. For example, a stored
		// powerLevel of 25 becomes progress 15.
		seekBar.setMax(40);
		int startPercent=powerMode.powerLevel;
		seekBar.setProgress(startPercent-10);// progress 0 stands for 10%

		seekBarText.setText(startPercent+"%");
		
		// Both percent labels always show the same single threshold value.
		lowerPercentText.setText(startPercent+"%");
		higherPercentText.setText(startPercent+"%");

		
		// The listener is attached after setProgress, so the initial position does not run
		// onProgressChanged or write to powerMode.
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		


	}
	
	private long lastUpdateTime=0;

	

	private StartModeChangeListener underModeListener=new UnderModeListener(this);
	
	private EndModeChangeListener exceedModeListener=new ExceedModeListener(this);
	
	private SeekBar.OnSeekBarChangeListener seekBarListener=new PercentSeekBarListener(this);

	
	private boolean pending=false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.power_relat_off_on:
				
		       // Flipped in memory first. The image, the cover, the saved record and the broadcast
		       // all follow the new value.
		       powerMode.enabled=!powerMode.enabled;
	            
               // This default is overwritten in both branches below.
               String action = BatteryConstants.ACTION_SCHEDULE_POWER_ON;
               
               if(powerMode.enabled){
            	   action=BatteryConstants.ACTION_SCHEDULE_POWER_ON;
            	   onOffImage.setImageResource(R.drawable.setting_on);
   				   findViewById(R.id.linear_Cover).setVisibility(View.GONE);

               }else{
            	   action=BatteryConstants.ACTION_SCHEDULE_POWER_OFF;
            	   onOffImage.setImageResource(R.drawable.setting_off);
   				   findViewById(R.id.linear_Cover).setVisibility(View.VISIBLE);
            	   
               }
               // An exception is ignored here, so the screen and the broadcast still show the new
               // state even if the save failed.
               try {
				batteryRemote.updateSchedulePowerMode(powerMode);
			} catch (Exception e) {
			}
               

               sendBroadcast(new Intent(action));

		       break;
			
		case R.id.low_power_relat_under:
			// The dialog gets the shared powerMode. underModeListener then saves that same object
			// and relabels the row with the bean the dialog reports.
			StartModeSelectDialog underDialog=new StartModeSelectDialog(this, powerMode, saverModes);
		    underDialog.setListener(underModeListener);
		    underDialog.show();
			break;
		case R.id.low_power_relat_exceed:
			EndModeSelectDialog exceedDialog=new EndModeSelectDialog(this, powerMode, saverModes);
		    exceedDialog.setListener(exceedModeListener);
		    exceedDialog.show();
			 
			break;
		
		

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedulebypower);

		findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
		// BIND_AUTO_CREATE starts the service if it is not running. The views are filled later, in
		// RemoteConnection.onServiceConnected.
		bindService(new Intent(this, PowerBatteryRemoteService.class),
				this.serviceConnection, Context.BIND_AUTO_CREATE);
		
	}

	@Override
	protected void onDestroy() {
		// Matches the bindService call in onCreate.
		unbindService(this.serviceConnection);
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	static class RemoteConnection implements ServiceConnection{
		final ScheduleByPowerActivity activity;

		RemoteConnection(ScheduleByPowerActivity owner){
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
				// The stored mode ids are resolved to beans so their names can be shown.
				// underModeText and exceedModeText are assigned in bindViews, so these lines must
				// come after that call.
				SaverModeBean saverModebean = this.activity.batteryRemote.findSaverModeById(this.activity.powerMode.underModeId);
				SaverModeBean saveModeBean2 = this.activity.batteryRemote.findSaverModeById(this.activity.powerMode.exceedModeId);
				this.activity.underModeText.setText(ScheduleModeUtil.getModeName(this.activity, saverModebean));
				this.activity.exceedModeText.setText(ScheduleModeUtil.getModeName(this.activity, saveModeBean2));
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Nothing is reset, so batteryRemote keeps the old binder after a disconnect.
		 */
		public void onServiceDisconnected(ComponentName name){

		}
	}

	static class BackClickListener implements View.OnClickListener{
		final ScheduleByPowerActivity activity;

		BackClickListener(ScheduleByPowerActivity owner){
			activity=owner;
			}

		public void onClick(View v){
			activity.finish();
		}
	}

	static class UnderModeListener implements StartModeChangeListener{
		final ScheduleByPowerActivity activity;

		UnderModeListener(ScheduleByPowerActivity owner){
			activity=owner;
		}

		/**
		 * Saves the whole shared record, then relabels from the reported bean even when the save
		 * threw.
		 */
		public void changed(SaverModeBean saverModebean){
			try{
				this.activity.batteryRemote.updateSchedulePowerMode(this.activity.powerMode);
			} catch(Exception e){
				e.printStackTrace();
			}
			this.activity.underModeText.setText(ScheduleModeUtil.getModeName(activity, saverModebean));
		}
	}

	static class ExceedModeListener implements EndModeChangeListener{
		final ScheduleByPowerActivity activity;

		ExceedModeListener(ScheduleByPowerActivity owner){
			activity=owner;
		}

		/**
		 * Same as UnderModeListener, but for the exceed mode and its label.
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

	static class PercentSeekBarListener implements SeekBar.OnSeekBarChangeListener{
		final ScheduleByPowerActivity activity;

		PercentSeekBarListener(ScheduleByPowerActivity owner){
			activity=owner;
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
			// progress 0..40 stands for 10%..50%
			progress+=10;
			this.activity.seekBarText.setText(progress+"%");
			this.activity.lowerPercentText.setText(progress+"%");
			this.activity.higherPercentText.setText(progress+"%");
			// This changes only the in-memory record. For example, dragging to progress 30 stores
			// 40. The record is persisted in onStopTrackingTouch.
			this.activity.powerMode.powerLevel=progress;
		}

		public void onStartTrackingTouch(SeekBar seekBar){

		}

		/**
		 * Writes once when the drag ends, not on every progress step.
		 */
		public void onStopTrackingTouch(SeekBar seekBar){
			try{
				this.activity.batteryRemote.updateSchedulePowerMode(this.activity.powerMode);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
