/*
 * Shows today's consumption per app. onCreate attaches the adapter to an empty list and binds the
 * service. On connection, findTodayAppPower fills that same list and the adapter is notified. Each
 * row gets an icon, a label and a two-decimal mAh value, all computed at one voltage read once per
 * fill. When opened from the daily notification, the screen also reports that click before it
 * binds.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.background.ServerReporter;
import com.fentedex.battery.bean.AppPowerBean;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.model.adapter.DeviceConsumptionAdapter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SystemSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's per-app consumption in mAh, from the service, ranked as the service sorts it.
 */
public class ConsumptionHomeActivity extends BaseActivity {
    private ListView listView;
    DeviceConsumptionAdapter adapter;
    /**
     * The activity owns this list and shares it with the adapter. populateItems clears and refills
     * it instead of replacing it, so the adapter keeps pointing at the live data.
     */
    private List items = new ArrayList();
    public IBatteryService service = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            service = BatteryServiceStub.asInterface(b);
            try {
                List apps = service.findTodayAppPower();
                // A null result leaves the list empty, and the adapter is still notified.
                if (apps != null) {
                    populateItems(apps);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * mAh from the energy (mWh) at the current voltage (the battery broadcast's scales, as in
     * BatterySaverActivity; 3.9 when unknown, as the service does).
     */
    final void populateItems(List apps) {
        // registerReceiver with a null receiver returns the last sticky battery broadcast and
        // registers nothing, so there is nothing to unregister.
        double voltage = SystemSettings.getVoltage(registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        items.clear();
        for (int i = 0; i < apps.size(); i++) {
            AppPowerBean app = (AppPowerBean) apps.get(i);
            DetailItemBean b = new DetailItemBean();
            b.icon = CommonUtils.getPackageIcon(this, app.packageName);
            // If no icon is found, the system's default app icon is used, so every row has one.
            if (b.icon == null) {
                b.icon = getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            String name = CommonUtils.getNameByPackage(this, app.packageName);
            // The package name is shown when no label is found.
            b.name = name == null ? app.packageName : name;
            // For example, a getmAHUnit result of 12.3456 shows as "12.35 mAh". DecimalFormat
            // rounds half-even by default.
            b.text = new DecimalFormat("0.00").format(SystemSettings.getmAHUnit(app.totalPower, voltage)) + " mAh";
            items.add(b);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_home);
        setTitleBar(R.string.today_consumption_title);
        listView = (ListView) findViewById(R.id.list);
        adapter = new DeviceConsumptionAdapter(this, items);
        listView.setAdapter(adapter);
        // Opened from the daily app-usage notification: its click is reported as the other
        // notifications' clicks are ("2" after the "1" sent when it was shown).
        if (getIntent().getBooleanExtra("extra_daily_click_app_usage_notification", false)) {
            new ServerReporter(this).sendNotificationInfoToServer("notification_app_usage", "2");
        }
        // The bind comes after the adapter exists, because onServiceConnected notifies it.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
