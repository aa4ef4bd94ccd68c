/*
 * Lists time-based schedules from the bound battery service and lets the user switch each one on
 * or off. bindViews wires the list before the service is bound. loadSchedules then fetches, sorts
 * and rebinds the schedules on connect, on each resume, and on each ACTION_SCHEDULE_REFRESH
 * broadcast. Tapping a row toggles its selected flag and saves the record. Selecting is refused
 * when another selected schedule on a shared weekday has a matching start or end time. An
 * ACTION_SCHEDULE_TIME_ON or ACTION_SCHEDULE_TIME_OFF broadcast goes out only when a tap turns the
 * first schedule on or the last one off. The add row opens AddScheduleByTimeActivity.
 */
package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.background.ServerReporter;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.adapter.ScheduleAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.ScheduleModeUtil;

import base.app.common.constants.BatteryConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ScheduleByTimeActivity extends BaseActivity implements View.OnClickListener {
    List                       scheduleModes;
    ScheduleAdapter            modeAdapter;
    private LinearLayout       addLayout;
    IBatteryService            batteryRemote     = null;

    public ServiceConnection   serviceConnection = new RemoteConnection(this);

    private AdapterView.OnItemClickListener itemClickListener = new ScheduleClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ScheduleLongClickListener(this);
    private ListView           listView;

    private BroadcastReceiver  statusReceiver    = new RefreshReceiver(this);

    final void loadSchedules() {
	    // Does nothing until the service has connected. On the first start, onResume runs before
	    // that, so the first fill comes from onServiceConnected. A RemoteException keeps the
	    // previous list and adapter.
	    if(batteryRemote!=null){
		    try {
				scheduleModes = batteryRemote.findAllScheduleTimeModes();

		    } catch (RemoteException e) {
				e.printStackTrace();
				return;
			}
            if (scheduleModes != null) {
                // Sorting happens before the adapter is built on the same list. This makes a list
                // position equal to an index into scheduleModes, which ScheduleClickListener
                // relies on.
                Collections.sort(scheduleModes, ScheduleModeUtil.ScheduleTimeModeCompare());
                // A new adapter is created on every load and given the remote service as well as
                // the list.
                modeAdapter = new ScheduleAdapter(this, scheduleModes,batteryRemote);
                listView.setAdapter(modeAdapter);
            }

	    }

    }

    /**
     * Must run before the first bound load, since loadSchedules sets the adapter on
     * listView.
     */
    private void bindViews() {

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        addLayout = (LinearLayout) findViewById(R.id.linear_add);
        addLayout.setOnClickListener(this);

        findViewById(R.id.time_title_back).setOnClickListener(new BackClickListener(this));

    }

    private String[] periodLabels = new String[5];
    private String[] weekdayLabels = new String[7];
    private String[] statusLabels = new String[2];

    /**
     * Reads the week_* strings from resources. weekdayLabels gets all seven, week_sun through
     * week_sat. periodLabels gets the first five, and statusLabels gets week_fri and week_sat.
     */
    private void initLabels() {
        periodLabels[0] = getResources().getString(R.string.week_sun);
        periodLabels[1] = getResources().getString(R.string.week_mon);
        periodLabels[2] = getResources().getString(R.string.week_tue);
        periodLabels[3] = getResources().getString(R.string.week_wed);
        periodLabels[4] = getResources().getString(R.string.week_thu);

        statusLabels[0] = getResources().getString(R.string.week_fri);
        statusLabels[1] = getResources().getString(R.string.week_sat);

        weekdayLabels[0] = getResources().getString(R.string.week_sun);
        weekdayLabels[1] = getResources().getString(R.string.week_mon);
        weekdayLabels[2] = getResources().getString(R.string.week_tue);
        weekdayLabels[3] = getResources().getString(R.string.week_wed);
        weekdayLabels[4] = getResources().getString(R.string.week_thu);
        weekdayLabels[5] = getResources().getString(R.string.week_fri);
        weekdayLabels[6] = getResources().getString(R.string.week_sat);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With the Scheduletype extra set to 1, closing also starts MainActivity in a new task.
        // Any other value only finishes.
        int isNotify = getIntent().getIntExtra("Scheduletype", 0);
        if (isNotify == 1) {
            Intent intent = new Intent(ScheduleByTimeActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linear_add:
            Intent intent = new Intent(ScheduleByTimeActivity.this, AddScheduleByTimeActivity.class);
            intent.putExtra("addindex", 123);
            startActivity(intent);
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.support.v7.appcompat.R.layout.notification_media_cancel_action);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BatteryConstants.ACTION_SCHEDULE_REFRESH);
        // Registered here and unregistered in onDestroy. Each refresh broadcast reruns
        // loadSchedules.
        registerReceiver(statusReceiver, intentFilter);
        initLabels();
        // Gives scheduleModes a non-null empty list before the first load.
        scheduleModes = new ArrayList();

        int isNotify = getIntent().getIntExtra("Scheduletype", 0);
        if (isNotify == 1) {
            // Only when Scheduletype is 1: reports the notification_monitor_change event through
            // ServerReporter.
            ServerReporter sr = new ServerReporter(this);
            String interval = "2";
            sr.sendNotificationInfoToServer("notification_monitor_change", interval);
        }
        bindViews();

        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
       

    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate: the service binding and the refresh receiver.
        unbindService(this.serviceConnection);
        super.onDestroy();
        unregisterReceiver(statusReceiver);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads on every return to this screen, for example after AddScheduleByTimeActivity
        // closes. This is skipped while not yet connected.
        loadSchedules();
    }

    static class RemoteConnection implements ServiceConnection{
        final ScheduleByTimeActivity activity;

        RemoteConnection(ScheduleByTimeActivity owner){
            activity=owner;
            }

        public void onServiceConnected(ComponentName name, IBinder service){
            this.activity.batteryRemote = BatteryServiceStub.asInterface(service);
            this.activity.loadSchedules();
        }

        /**
         * batteryRemote is left as it was after a disconnect.
         */
        public void onServiceDisconnected(ComponentName name){

        }
    }

    static class ScheduleClickListener implements AdapterView.OnItemClickListener{
        final ScheduleByTimeActivity activity;

        ScheduleClickListener(ScheduleByTimeActivity owner){
            activity=owner;
            }

        public void onItemClick(AdapterView parent, View v, int position, long id){
            // b stays true until another selected schedule is found. flag2 becomes 1 when a time
            // conflict is found.
            boolean b = true;
            int flag2 = 0;
            // position indexes scheduleModes directly, because the adapter was built over this
            // same sorted list.
            ScheduleTimeMode scheduleTimeMode = (ScheduleTimeMode)this.activity.scheduleModes.get(position);
            // Deselecting needs no conflict check. The flag is cleared before the scan, so the
            // tapped row itself is not counted as selected.
            if(scheduleTimeMode.isSelected()){
                scheduleTimeMode.setSelected(false);
                try{
                    // A failed save is only printed. The in-memory flag stays changed and the list
                    // is still redrawn.
                    this.activity.batteryRemote.updateScheduleTimeMode(scheduleTimeMode);
                } catch(Exception e1){
                    e1.printStackTrace();
                }
                // announce only when no schedule is left selected
                Iterator iterator = this.activity.scheduleModes.iterator();
                // Each unselected schedule is skipped with continue. The first selected one found,
                // or the end of the list, leads to the single break.
                while(true){
                    boolean flag1 = iterator.hasNext();
                    if(flag1){
                        ScheduleTimeMode scheduleTimeMode1 = (ScheduleTimeMode)iterator.next();
                        flag1 = scheduleTimeMode1.isSelected();
                        if(!flag1)
                            continue;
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
                        // Both schedules' weekdays are turned into int arrays and compared.
                        // Arrays.binarySearch gives correct answers only when weekmode is in
                        // ascending order.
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
                        // No shared weekday means no conflict, but the schedule still counts as
                        // another selected one, so b becomes false.
                        if(!b2){
                            b = false;
                            continue;
                        }
                        // Only exact boundary matches count as conflicts: start equals start, the
                        // other's start equals this end, the other's end equals this start, or end
                        // equals end. For example, with Mon 08:00–10:00 selected, tapping Mon
                        // 10:00–12:00 is refused, but Mon 09:00–11:00 is accepted.
                        int starthour = scheduleTimeMode2.getStarthour();
                        int startmin = scheduleTimeMode2.getStartmin();
                        int starthour2 = scheduleTimeMode.getStarthour();
                        int startmin2 = scheduleTimeMode.getStartmin();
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
                                        // This other schedule is selected but shares no boundary
                                        // time, so the scan moves on to the next one.
                                        b=false;
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    // On a conflict the tapped schedule stays unselected, nothing is saved or
                    // broadcast, and the scan stops at this first clash.
                    if(flag2==1){
                        Toast.makeText(this.activity, R.string.time_conflict, Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Reached only after the whole list was scanned without a conflict.
                    scheduleTimeMode.setSelected(true);
                    try{
                        this.activity.batteryRemote.updateScheduleTimeMode(scheduleTimeMode);
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // The on broadcast is sent only when this is the first schedule turned on,
                    // that is when no other selected schedule was found.
                    if(b){
                        Intent intent=new Intent(BatteryConstants.ACTION_SCHEDULE_TIME_ON);
                        this.activity.sendBroadcast(intent);
                    }
                    break;

                }
            }
            // Redraws after every tap, including a refused one, so the row shows the current flag.
            this.activity.modeAdapter.notifyDataSetChanged();

        }
    }

    static class ScheduleLongClickListener implements AdapterView.OnItemLongClickListener{
        final ScheduleByTimeActivity activity;

        ScheduleLongClickListener(ScheduleByTimeActivity owner){
            activity=owner;
            }

        public boolean onItemLongClick(AdapterView parent, View v, int position, long id){
            ScheduleTimeMode item = (ScheduleTimeMode)this.activity.scheduleModes.get(position);
            // Returning true marks the long press as handled. No schedule is changed.
            return true;
        }
    }

    static class RefreshReceiver extends BroadcastReceiver{
        final ScheduleByTimeActivity activity;

        RefreshReceiver(ScheduleByTimeActivity owner){
            activity=owner;
            }

        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            // The receiver is registered for this single action, so every broadcast it gets
            // reloads the list.
            if(action.equals(BatteryConstants.ACTION_SCHEDULE_REFRESH))
                this.activity.loadSchedules();
        }
    }

    static class BackClickListener implements View.OnClickListener{
        final ScheduleByTimeActivity activity;

        BackClickListener(ScheduleByTimeActivity owner){
            activity=owner;
            }

        public void onClick(View v){
            // Goes through onBackPressed, so the title back button also applies the Scheduletype
            // handling.
            activity.onBackPressed();
        }
    }
}
