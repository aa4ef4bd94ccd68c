package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.background.ServerReporter;
import com.fentedex.battery.model.adapter.ScheduleAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.ScheduleModeUtil;

import base.app.common.constants.BatteryConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists time schedules from the service, sorted, and toggles them on tap. The list reloads on
 * resume, on bind and on ACTION_SCHEDULE_REFRESH.
 */
public class ScheduleByTimeActivity extends BaseActivity implements View.OnClickListener {
    List                       scheduleModes;
    ScheduleAdapter            modeAdapter;
    private LinearLayout       addLayout;
    IBatteryService            batteryRemote     = null;

    public ServiceConnection   serviceConnection = new ScheduleByTimeActivity$1(this);

    private AdapterView.OnItemClickListener itemClickListener = new ScheduleByTimeActivity$2(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ScheduleByTimeActivity$3(this);
    private ListView           listView;

    private BroadcastReceiver  statusReceiver    = new ScheduleByTimeActivity$4(this);

    /**
     * Does nothing until batteryRemote is bound. It keeps the old list when the call throws or
     * returns null, and each reload builds a new adapter.
     */
    final void loadSchedules() {
	    if(batteryRemote!=null){
		    try {
				scheduleModes = batteryRemote.findAllScheduleTimeModes();

		    } catch (RemoteException e) {
				e.printStackTrace();
				return;
			}
            if (scheduleModes != null) {
                // Sorted in place, so list positions match scheduleModes indexes, which the click
                // handler relies on.
                Collections.sort(scheduleModes, ScheduleModeUtil.ScheduleTimeModeCompare());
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

        findViewById(R.id.time_title_back).setOnClickListener(new ScheduleByTimeActivity$5(this));

    }

    private String[] periodLabels = new String[5];
    private String[] weekdayLabels = new String[7];
    private String[] statusLabels = new String[2];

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
        // "Scheduletype" 1 comes with the notification entry. In that case back also starts
        // MainActivity in a new task before closing.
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
        // Registered here and unregistered in onDestroy; the two must stay paired.
        registerReceiver(statusReceiver, intentFilter);
        initLabels();
        // Empty placeholder until the service returns the stored list.
        scheduleModes = new ArrayList();

        int isNotify = getIntent().getIntExtra("Scheduletype", 0);
        if (isNotify == 1) {
            ServerReporter sr = new ServerReporter(this);
            String interval = "2";
            sr.sendNotificationInfoToServer("notification_monitor_change", interval);
        }
        bindViews();

        // The list loads in the connection callback, not here.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
       

    }

    @Override
    protected void onDestroy() {
        unbindService(this.serviceConnection);
        super.onDestroy();
        unregisterReceiver(statusReceiver);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads after returning from the add screen. On the first resume the service is usually
        // not bound yet, so the bind callback does the load.
        loadSchedules();
    }

}
