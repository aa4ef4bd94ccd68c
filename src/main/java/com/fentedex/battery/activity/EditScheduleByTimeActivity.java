/*
 * Edits one time-based schedule held by a remote service. onCreate reads the schedule id and binds
 * PowerBatteryRemoteService. Once connected, the callback loads the saver modes and the schedule,
 * wires the views, adds four wheel pickers and records the original texts and times. Wheel scrolls
 * and the mode and weekday dialogs change the working fields. Save copies those fields into
 * scheduleTime and sends it through updateScheduleTimeMode. Back compares them with the recorded
 * originals and, when anything changed, asks through ModifyScheduleDialog.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
import com.fentedex.battery.view.dialog.DeleteScheduleDialog;
import com.fentedex.battery.view.dialog.ModifyScheduleDialog;
import com.fentedex.battery.view.dialog.OuterModeDialog;
import com.fentedex.battery.view.dialog.OuterModeListener;
import com.fentedex.battery.view.dialog.WeekdayDialog;
import com.fentedex.battery.view.dialog.WeekdayListener;
import com.fentedex.battery.view.dialog.WithinModeDialog;
import com.fentedex.battery.view.dialog.WithinModeListener;

import java.util.List;

import base.app.common.constants.BatteryConstants;

public class EditScheduleByTimeActivity extends BaseActivity implements View.OnClickListener {
    private Button         cancelButton, saveButton;
    LinearLayout           dataLayout;
    LayoutInflater         inflater = null;
    WheelView              startHourWheel, startMinWheel, endHourWheel, endMinWheel;
    private LinearLayout   titleBackLayout, coverLayout, deleteLayout;
    private RelativeLayout onTimeLayout, lowBatteryLayout, deleteScheduleLayout, weekLayout;
    List                   saverModes = null;
    IBatteryService        remoteService = null;
    TextView               withinModeText, outerModeText;
    /**
     * Display texts captured right after loading, which onBackPressed compares with the current
     * texts. originalWithinMode stays null if loading failed before that point.
     */
    String                 originalWithinMode, originalOuterMode;
    /**
     * Working times, kept in step with the wheels. A wheel's item index equals the hour or minute
     * value.
     */
    int startHour, startMin, endHour, endMin;
    private String startMode, endMode;
    /**
     * Times as loaded from the schedule, used only to detect edits on Back.
     */
    int originalStartHour, originalStartMin, originalEndHour, originalEndMin;
    TextView weekText;
    String   originalWeek;
    ScheduleTimeMode scheduleTime = null;
    /**
     * Id taken from the "mid" extra, or -1 when the intent has none.
     */
    long             scheduleId;
    /**
     * Ids of the chosen within and outer saver modes. They start as the stored ids and change only
     * through the mode dialogs.
     */
    long             withinId;
    long             outerId;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            // The steps below depend on their order. bindViews needs scheduleTime and
            // finds the text views. buildTimePickers needs inflater and scheduleTime. The snapshot is
            // taken only after the texts are set. Any exception skips all the remaining steps.
            remoteService = BatteryServiceStub.asInterface(ibinder);
            try {
                // Kept for the within and outer mode dialogs opened from onClick.
                saverModes = remoteService.findAllSaverMode();
                scheduleTime = remoteService.findScheduleTimeMode(scheduleId);

                bindViews();
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                dataLayout = (LinearLayout) findViewById(R.id.edit_lenear_data);
                dataLayout.addView(buildTimePickers());

                // The stored ids are resolved to mode records so that their display names can be
                // shown.
                SaverModeBean outer = remoteService.findSaverModeById(scheduleTime.getOuter());
                SaverModeBean within = remoteService.findSaverModeById(scheduleTime.getWithin());
                withinModeText.setText(getModeName(within));
                outerModeText.setText(getModeName(outer));
                weekText.setText(ScheduleModeUtil.ScheduleTextWeek(EditScheduleByTimeActivity.this, scheduleTime));
                withinId = scheduleTime.getWithin();
                outerId = scheduleTime.getOuter();
                // Recorded after the texts are set, so they hold the same strings the user sees
                // and an untouched screen compares equal on Back.
                originalWithinMode = withinModeText.getText().toString();
                originalOuterMode = outerModeText.getText().toString();
                originalWeek = weekText.getText().toString();
                originalStartHour = scheduleTime.getStarthour();
                originalStartMin = scheduleTime.getStartmin();
                originalEndHour = scheduleTime.getEndhour();
                originalEndMin = scheduleTime.getEndmin();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentname) {

        }
    };

    /**
     * Chooses the label for a saver mode. sortOrder 1 gives the default-mode string. sortOrder 0
     * maps recordId 1 to 4 to fixed strings, so recordId 3 gives the sleep label. Every other case
     * falls back to the stored name. A null mode throws, which in onServiceConnected lands in its
     * catch block and skips the rest of the setup.
     */
    final String getModeName(SaverModeBean mode) {
    	if ( mode.sortOrder == 1 ) {
            return getString(R.string.default_mode);
        }
    	else if ( mode.sortOrder == 0 ) {
	    	if ( mode.recordId == 1 ) {
	    		return getString(R.string.prolong);
	    	}
	    	else if ( mode.recordId == 2 ) {
	    		return getString(R.string.general);
	    	}
	    	else if ( mode.recordId == 3 ) {
	    		return getString(R.string.sleep);
	    	}
	    	else if ( mode.recordId == 4 ) {
	    		return getString(R.string.default_mode);
	    	}
	    	else
	    		return mode.name;
    	}
    	else 
    		return mode.name;
    }

    /**
     * Looks up the views and makes this activity the click handler for each clickable one.
     */
    final void bindViews() {
        onTimeLayout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_on_time);
        onTimeLayout.setOnClickListener(this);
        lowBatteryLayout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_low);
        lowBatteryLayout.setOnClickListener(this);
        withinModeText = (TextView) findViewById(R.id.edit_text_mode_within);
        outerModeText = (TextView) findViewById(R.id.edit_text_mode_outer);
        weekText = (TextView) findViewById(R.id.edit_week_text);
        cancelButton = (Button) findViewById(R.id.edit_Cancel);
        saveButton = (Button) findViewById(R.id.edit_Save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        deleteScheduleLayout = (RelativeLayout) findViewById(R.id.delete_relat_off_on);
        deleteScheduleLayout.setOnClickListener(this);

        coverLayout = (LinearLayout) findViewById(R.id.linear_edit_Cover);
        deleteLayout = (LinearLayout) findViewById(R.id.linear_edit_delete);
        deleteLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        // When the schedule is selected, the cover and delete overlays are shown, and taps on them
        // only show a toast saying it cannot be edited while active.
        if (scheduleTime.isSelected()) {
            coverLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        }

        weekLayout = (RelativeLayout) findViewById(R.id.edit_ontime_relat_week);
        weekLayout.setOnClickListener(this);

        titleBackLayout = (LinearLayout) findViewById(R.id.edit_time_title_back);
        titleBackLayout.setOnClickListener(this);

    }

    /**
     * Inflates the picker layout and configures four wheels: hours 0-23 and minutes 0-59, printed
     * with two digits, so 7 shows as "07".
     */
    View buildTimePickers() {
        WheelScrollListener scrollListener = wheelScrollListener;
        View wheelLayout = inflater.inflate(R.layout.wheel_date_picker, null);

        startHourWheel = (WheelView) wheelLayout.findViewById(R.id.start_hour);
        startHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));

        // Cyclic wheels wrap around, so scrolling past 23 comes back to 0.
        startHourWheel.setCyclic(true);
        startHourWheel.addScrollingListener(scrollListener);

        startMinWheel = (WheelView) wheelLayout.findViewById(R.id.start_min);
        startMinWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));

        startMinWheel.setCyclic(true);
        startMinWheel.addScrollingListener(scrollListener);

        endHourWheel = (WheelView) wheelLayout.findViewById(R.id.end_hour);
        endHourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        endHourWheel.setCyclic(true);
        endHourWheel.addScrollingListener(scrollListener);

        endMinWheel = (WheelView) wheelLayout.findViewById(R.id.end_min);
        endMinWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        endMinWheel.setCyclic(true);
        endMinWheel.addScrollingListener(scrollListener);

        startHour = scheduleTime.getStarthour();
        startMin = scheduleTime.getStartmin();
        endHour = scheduleTime.getEndhour();
        endMin = scheduleTime.getEndmin();
        // Because the adapters start at 0, the item index is the value itself: setCurrentItem(7)
        // selects hour 7.
        startHourWheel.setCurrentItem(startHour);
        startMinWheel.setCurrentItem(startMin);
        endHourWheel.setCurrentItem(endHour);
        endMinWheel.setCurrentItem(endMin);

        return wheelLayout;
    }

    /**
     * One listener is shared by all four wheels.
     */
    WheelScrollListener wheelScrollListener = new WheelScrollListener() {
                                                @Override
                                                public void onScrollingStarted(WheelView wheel) {
                                                }

                                                @Override
                                                public void onScrollingFinished(WheelView wheel) {
                                                	// Sets two flags in the preferences file named by
                                                	// BatteryConstants.IF_OPEN_MAIN_ACTIVITY. commit
                                                	// writes them before the call returns.
                                                	SharedPreferences sharedPreferences = getSharedPreferences(BatteryConstants.IF_OPEN_MAIN_ACTIVITY, Context.MODE_PRIVATE);
                                       				SharedPreferences.Editor editor = sharedPreferences.edit();
                                       				editor.putBoolean("misontimeScope_within", true);
                                       				editor.putBoolean("misontimeScope_outer", true);
                                       				editor.commit();
                                                    // All four wheels are read after any one of them
                                                    // stops, so the working times match what is on
                                                    // screen.
                                                    startHour = startHourWheel.getCurrentItem();
                                                    startMin = startMinWheel.getCurrentItem();
                                                    endHour = endHourWheel.getCurrentItem();
                                                    endMin = endMinWheel.getCurrentItem();
                                                }

                                            };

    @Override
    public void onBackPressed() {
        // Null means onServiceConnected did not reach the snapshot. There is nothing to compare,
        // so the screen just closes.
        if (originalWithinMode == null) {
            finish();
            return;
        }
        // Any difference in the mode texts, the week text or the four times counts as an edit.
        // Moving the start hour from 7 to 8 is enough to show ModifyScheduleDialog with the
        // working values.
        if (!originalWithinMode.equals(withinModeText.getText().toString()) ||
                !originalOuterMode.equals(outerModeText.getText().toString()) ||
                !originalWeek.equals(weekText.getText().toString()) ||
                !(originalStartHour == startHour) || !(originalStartMin == startMin)
                || !(originalEndHour == endHour) || !(originalEndMin == endMin)) {
            new ModifyScheduleDialog(this, scheduleId, this, scheduleTime, startHour, startMin, endHour, endMin, withinId, outerId, remoteService).show();
        } else {
            finish();
        }

    }

    OuterModeListener outerModeListener = new OuterModeListener() {

        @Override
        public void changeOuter(String mode, long id) {
            // Text and id change together, so Save stores the mode that is displayed.
            outerModeText.setText(mode);
            outerId = id;
            System.out.println("outer" + id);
        }
    };
    WithinModeListener withinModeListener = new WithinModeListener() {

        @Override
        public void changeWithin(String mode, long id) {
            // Works the same as the outer listener, for the within mode.
            withinModeText.setText(mode);
            withinId = id;
            System.out.println("within:" + id);
        }
    };
    WeekdayListener choiceListener = new WeekdayListener() {

        @Override
        public void changeChoiceDialog(String week, String weekStr) {
            // Only the displayed week text changes here, and onBackPressed compares it with
            // originalWeek.
            weekText.setText(week);

        }

    };

    @Override
    public void onClick(View v) {

        // Every view given this listener in bindViews is routed here.
        switch (v.getId()) {
        case R.id.edit_time_title_back:
            onBackPressed();
            break;
        case R.id.delete_relat_off_on:
            new DeleteScheduleDialog(this, scheduleId, this, remoteService).show();
            break;
        // Both overlays share one toast.
        case R.id.linear_edit_Cover:
        case R.id.linear_edit_delete:
            Toast.makeText(EditScheduleByTimeActivity.this, R.string.schedule_edit_This_schedule_cannot_be_edited_while_it_is_active,
                           Toast.LENGTH_SHORT).show();
            break;
        case R.id.edit_Cancel:
            // Cancel closes without the change check that Back runs.
            finish();
            break;
        case R.id.edit_Save:

            // The displayed mode names are stored along with the mode ids.
            startMode = withinModeText.getText().toString();
            endMode = outerModeText.getText().toString();
            scheduleTime.setStarthour(startHour);
            scheduleTime.setStartmin(startMin);
            scheduleTime.setEndhour(endHour);
            scheduleTime.setEndmin(endMin);
            scheduleTime.setStartmode(startMode);
            scheduleTime.setEndmode(endMode);
            // Keeps the existing selected state.
            scheduleTime.setSelected(scheduleTime.isSelected());
            scheduleTime.setWithin(withinId);
            scheduleTime.setOuter(outerId);

            // A schedule whose start equals its end is refused, for example 08:30 to 08:30. The
            // method returns before saving, so the screen stays open.
            if (scheduleTime.getStarthour() == scheduleTime.getEndhour() &&
                    scheduleTime.getStartmin() == scheduleTime.getEndmin()) {
                Toast.makeText(EditScheduleByTimeActivity.this, R.string.time_conflict, Toast.LENGTH_LONG).show();
                return;
            }
            // Without a service the update is skipped, and a RemoteException is only logged; both
            // paths still finish.
            if (remoteService != null) {
                try {
                    remoteService.updateScheduleTimeMode(scheduleTime);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            finish();
            break;
        case R.id.edit_ontime_relat_on_time:
            // Dialogs get the schedule and the modes loaded on connect. They report back through
            // the listener fields above.
            WithinModeDialog withinDialog = new WithinModeDialog(this, scheduleTime, saverModes);
            withinDialog.setListener(withinModeListener);
            withinDialog.show();
            break;
        case R.id.edit_ontime_relat_low:
            OuterModeDialog outerDialog = new OuterModeDialog(this, scheduleTime, saverModes);
            outerDialog.setListener(outerModeListener);
            outerDialog.show();
            break;
        case R.id.edit_ontime_relat_week:
            WeekdayDialog weekdayDialog = new WeekdayDialog(this, scheduleTime);
            weekdayDialog.setListener(choiceListener);
            weekdayDialog.show();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_editschedulebytime);
        // -1 is used when the extra is missing.
        scheduleId = this.getIntent().getLongExtra("mid", -1);
        Intent intent = new Intent(EditScheduleByTimeActivity.this, PowerBatteryRemoteService.class);
        // Binding is asynchronous, so the views are wired in onServiceConnected, not here.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinding here pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
