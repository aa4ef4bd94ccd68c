/*
 * Shows the minutes a clean saved and stores one result record each time the screen opens.
 * onCreate reads saveTime from the intent before binding, so onServiceConnected always has it. The
 * record gets the current time, that save time, the service's average power and a date string, and
 * then goes to saveBatterySaverResult.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;

import java.text.SimpleDateFormat;

/**
 * Result of a battery-saver clean: shows the time it saved ("save_time", ms) and records it
 * through the service, dated like the daily saver report reads it.
 */
public class SaveResultActivity extends BaseActivity {
    long saveTime = 0;
    public IBatteryService service = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            service = BatteryServiceStub.asInterface(b);
            try {
                BatterySaverResultBean result = new BatterySaverResultBean();
                // The timestamp is taken once and reused for the date, so both fields describe the
                // same moment.
                result.timestamp = System.currentTimeMillis();
                result.currentSaveTime = saveTime;
                // A second service call on the same connection. If it throws, the catch below
                // skips the save and nothing is stored.
                result.averPower = service.getAverMilliPower();
                // Two-digit month first, then two-digit day and four-digit year, in the device's
                // default time zone.
                result.date = new SimpleDateFormat("MM-dd-yyyy").format(result.timestamp);
                service.saveBatterySaverResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_result);
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(R.string.save_result_title);
        titleView.setOnClickListener(new SaveResultHolder(this));
        saveTime = getIntent().getLongExtra("save_time", 0);
        ((TextView) findViewById(R.id.save_time_text)).setText(getString(R.string.saver_minute, (int) (saveTime / 60000)));
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * As in BatterySaverActivity: opened from the widget or the drifter source, back returns to
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        // saverwidget must be exactly 1, and a missing extra reads as 0.
        if (getIntent().getIntExtra("saverwidget", 0) == 1 || "drifter".equals(getIntent().getStringExtra("from"))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
