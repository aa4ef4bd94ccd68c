/*
 * Lets the user build one time-based schedule: four wheels pick a start and end time, three rows
 * open dialogs for the within mode, the outer mode and the weekdays, and Save sends the result to
 * a bound battery service. Click handling waits on onServiceConnected, which creates the
 * ScheduleTimeMode and loads the saver-mode list; until then mode is null and onClick ignores
 * every click routed to it. Wheel scrolling and the dialog listeners only update fields and
 * labels, and Save copies those fields into the mode, rejects an equal start and end, adds the
 * mode through the service and finishes.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.adapter.NumericWheelAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.ScheduleModeUtil;
import com.fentedex.battery.view.WheelScrollListener;
import com.fentedex.battery.view.WheelView;
import com.fentedex.battery.view.dialog.OuterModeDialog;
import com.fentedex.battery.view.dialog.OuterModeListener;
import com.fentedex.battery.view.dialog.WeekdayDialog;
import com.fentedex.battery.view.dialog.WeekdayListener;
import com.fentedex.battery.view.dialog.WithinModeDialog;
import com.fentedex.battery.view.dialog.WithinModeListener;

import java.util.List;

public class AddScheduleByTimeActivity extends BaseActivity implements android.view.View.OnClickListener{
    private RelativeLayout onTimeLayout,lowLayout,weekLayout;
    private Button cancelButton,saveButton;
    private LayoutInflater inflater=null;
    TextView withinModeText,outerModeText,weekText;

    WheelView startHourWheel,startMinWheel,endHourWheel,endMinWheel;
    /**
     * Default window of 23:00 to 07:00, used only to place the wheels when they are built;
     * wheelListener overwrites these values once scrolling settles.
     */
    int startHour=23,startMin=0,endHour=7,endMin=0;

    /**
     * Ids of the chosen within and outer saver modes; onServiceConnected replaces these defaults
     * with the new mode's own values, and each later dialog choice replaces them again.
     */
    long within=3 ,outer=2 ;

    private String startMode,endMode;

    /**
     * Null until the service connects; onClick checks it first, so Cancel, Save and the dialog
     * rows do nothing before then, or at all if onServiceConnected throws before creating it.
     */
    ScheduleTimeMode mode=null;
    List modes=null;

    IBatteryService service;
    LinearLayout dataContainer;
    String weekdays;
    
	/**
	 * bindViews runs first because onServiceConnected later writes to the text views it looks up;
	 * the bind returns at once and the connection arrives through serviceConnection.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addschedulebytime);
		bindViews();
		Intent intent = new Intent(this, PowerBatteryRemoteService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Must be set before buildTimePickers, which inflates its layout with this inflater.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataContainer=(LinearLayout) findViewById(R.id.add_lenear_data);
		dataContainer.addView(buildTimePickers());
		
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    private void bindViews() {

        findViewById(R.id.add_time_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        onTimeLayout=(RelativeLayout) findViewById(R.id.add_ontime_relat_on_time);
        onTimeLayout.setOnClickListener(this);
        lowLayout=(RelativeLayout) findViewById(R.id.add_ontime_relat_low);
        lowLayout.setOnClickListener(this);

        withinModeText=(TextView) findViewById(R.id.add_text_mode_within);
        outerModeText=(TextView) findViewById(R.id.add_text_mode_outer);
        weekText=(TextView) findViewById(R.id.add_text_week);
        cancelButton=(Button) findViewById(R.id.add_Cancel);
        saveButton=(Button) findViewById(R.id.add_Save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        weekLayout=(RelativeLayout) findViewById(R.id.add_ontime_relat_week);
        weekLayout.setOnClickListener(this);

    }

    /**
     * Maps a saver mode to its label: sortOrder 1 gives the default-mode string, sortOrder 0 maps
     * record ids 1 to 4 to fixed strings and any other id to the name, and any other sortOrder
     * gives the name. For example sortOrder 0 with recordId 3 yields the sleep string. The bean
     * must not be null, since the first field read would throw.
     */
    final String getModeLabel(SaverModeBean savedMode) {
        if (savedMode.sortOrder == 1)
            return getString(R.string.default_mode);
        
        if (savedMode.sortOrder == 0) {
            
        	if(savedMode.recordId==1L){
        		 return getString(R.string.prolong);
        	}else if(savedMode.recordId==2L){
        		 return getString(R.string.general);
        	}else if(savedMode.recordId==3L){
        		 return getString(R.string.sleep);
        	}else if(savedMode.recordId==4L){
        		 return getString(R.string.default_mode);
        	}else{
        		return savedMode.name;
        	}
        }
        return savedMode.name;
    }

    /**
     * Builds the start and end time pickers.
     */
    private View buildTimePickers() {
        // Inflated without a parent, so the caller attaches it; onCreate adds it to dataContainer.
        final View layout = inflater.inflate(R.layout.wheel_date_picker, null);
        startHourWheel =(WheelView) layout.findViewById(R.id.start_hour);
        // Item position is treated as the value itself: the fields set positions below and
        // wheelListener reads positions straight back as hours and minutes, so with the defaults
        // the start hour wheel sits at 23 and the end hour wheel at 7.
        startHourWheel.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
        startHourWheel.setCyclic(true);
        startHourWheel.addScrollingListener(wheelListener);

        startMinWheel =(WheelView) layout.findViewById(R.id.start_min);
        startMinWheel.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        startMinWheel.setCyclic(true);
        startMinWheel.addScrollingListener(wheelListener);

        endHourWheel =(WheelView) layout.findViewById(R.id.end_hour);
        endHourWheel.setAdapter(new NumericWheelAdapter(0, 23,"%02d"));
        endHourWheel.setCyclic(true);
        endHourWheel.addScrollingListener(wheelListener);

        endMinWheel =(WheelView) layout.findViewById(R.id.end_min);
        endMinWheel.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        endMinWheel.setCyclic(true);
        endMinWheel.addScrollingListener(wheelListener);

        startHourWheel.setCurrentItem(startHour);
        startMinWheel.setCurrentItem(startMin);
        endHourWheel.setCurrentItem(endHour);
        endMinWheel.setCurrentItem(endMin);
        return layout;
    }

    WheelScrollListener wheelListener =new WheelScrollListener(){
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int startHour=startHourWheel.getCurrentItem();
            int startMin=startMinWheel.getCurrentItem();
            int endHour=endHourWheel.getCurrentItem();
            int endMin=endMinWheel.getCurrentItem();

            AddScheduleByTimeActivity.this.startHour=startHour;
            AddScheduleByTimeActivity.this.startMin=startMin;
            AddScheduleByTimeActivity.this.endHour=endHour;
            AddScheduleByTimeActivity.this.endMin=endMin;


        }
    };

    @Override
    public void onClick(View v) {
        // The back arrow has its own listener and still works while this returns early.
        if(mode==null)
        {
            return;
        }
        switch (v.getId()) {
            case R.id.add_Cancel:
                finish();

                break;
            case R.id.add_Save:
                // Stores the visible labels as start and end mode text; the chosen ids travel
                // separately through setWithin and setOuter.
                startMode=withinModeText.getText().toString();
                endMode=outerModeText.getText().toString();


                mode.setStarthour(startHour);
                mode.setStartmin(startMin);
                mode.setEndhour(endHour);
                mode.setEndmin(endMin);
                mode.setStartmode(startMode);
                mode.setEndmode(endMode);
                mode.setSelected(false);
                mode.setWithin(within);
                mode.setOuter(outer);
                mode.setWeekdays(weekdays);

                // Only an identical start and end is rejected, such as 07:30 to 07:30, and the
                // toast shows while the activity stays open. No ordering is checked, so the
                // default 23:00 to 07:00 passes.
                if(mode.getStarthour()==mode.getEndhour()&&mode.getStartmin()==mode.getEndmin()){
                    Toast.makeText(this, R.string.time_conflict, Toast.LENGTH_LONG).show();
                    return;
                }
                // A RemoteException is only printed, and the activity finishes below in either
                // case; on success the id returned by the service is written back into mode.
                if(service!=null){
                    try {
                        long id=service.addScheduleTimeMode(mode);
                        mode.setId(id);
                    } catch (RemoteException e1) {
                        e1.printStackTrace();
                    }
                }
                finish();
                break;
            case R.id.add_ontime_relat_on_time:
                // Both mode dialogs receive the current mode and the full list loaded on connect;
                // their choices come back through withinListener or outerListener.
                WithinModeDialog builder=new WithinModeDialog(this,mode,modes);
                System.out.println("newMode getWithin:"+mode.getWithin());
                builder.setListener(withinListener);
                builder.show();
                break;
            case R.id.add_ontime_relat_low:
                OuterModeDialog builder1=new OuterModeDialog(this,mode,modes);
                System.out.println("newMode getOuter:"+mode.getOuter());
                builder1.setListener(outerListener);
                builder1.show();
                break;
            case R.id.add_ontime_relat_week:
                WeekdayDialog dialog=new WeekdayDialog(this,mode);
                dialog.setListener(weekListener);
                dialog.show();
                break;
        }
    }

    /**
     * Called back by the outer-mode dialog with the chosen label and id; it updates the row text
     * and the outer field that Save later copies.
     */
    OuterModeListener outerListener=new OuterModeListener(){

        public void changeOuter(String text,long which){
            outerModeText.setText(text);
            AddScheduleByTimeActivity.this.outer=which;
            System.out.println("outer"+which);

        }

    };

    /**
     * Same pattern for the within row: the label goes to withinModeText and the id to within.
     */
    WithinModeListener withinListener=new WithinModeListener(){

        public void changeWithin(String text,long which){
            withinModeText.setText(text);
            AddScheduleByTimeActivity.this.within=which;
            System.out.println("within:"+which);
        }
    };

    /**
     * Receives the weekday dialog's display text and its days string; only the string is saved,
     * via setWeekdays.
     */
    WeekdayListener weekListener =new WeekdayListener(){
        public void changeChoiceDialog (String text,String days){
            weekText.setText(text);
            weekdays=days;
        }
    };

    /**
     * Created with the instance, so it exists before onCreate passes it to bindService; a
     * disconnect leaves service and mode untouched.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            service = BatteryServiceStub.asInterface(iservice);
            try {
                modes=service.findAllSaverMode();
                mode=new ScheduleTimeMode();
                // Despite the variable names, the within label below uses the bean found by the
                // within id, and the outer label uses the bean found by the outer id.
                SaverModeBean startSavedMode = service.findSaverModeById(mode.getOuter());
                SaverModeBean endSavedMode = service.findSaverModeById(mode.getWithin());
                withinModeText.setText(getModeLabel(endSavedMode));
                outerModeText.setText(getModeLabel(startSavedMode));
                weekText.setText(ScheduleModeUtil.ScheduleTextWeek(AddScheduleByTimeActivity.this, mode));
                // Taken from the new mode so an unchanged Save writes back the same weekdays,
                // within and outer values it started with.
                weekdays=mode.getWeekdays();
                within=mode.getWithin();
                outer=mode.getOuter();

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };
}
