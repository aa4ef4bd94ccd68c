/*
 * Shows and edits the screen-off saver settings: an on/off switch, the chosen saver mode and a
 * time in minutes. onCreate binds to the remote battery service, and only once it connects are the
 * views looked up, click listeners attached, the mode list fetched and the loading view hidden. If
 * nothing is stored yet, the mode with sortOrder 1 and a time of 10 minutes are picked as
 * defaults. Each later change is written both to the local shared preferences and to the remote
 * service through its syn* calls, and the switch also sends a broadcast.
 */
package com.fentedex.battery.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.dialog.ModeChangeListener;
import com.fentedex.battery.view.dialog.SaverModeDialog2;
import com.fentedex.battery.view.dialog.ScreenOffTimeDialog;

import java.util.Iterator;
import java.util.List;

public class ScreenOffModeActivity extends BaseActivity implements View.OnClickListener {
	TextView timeDetail, modeDetail;
    private View switchView;
    private ImageView switchImage;
    View loadingView;
    private View returnView;
    private View modeDesView;
    private View timeDesView;

    /**
     * Raw list of SaverModeBean, null until the service connects; the mode dialog is only offered
     * once it is filled.
     */
    List saverModes;
    /**
     * Null before connection and after disconnection; a call on it then throws a
     * NullPointerException, which the surrounding catch (Exception) blocks swallow.
     */
    public IBatteryService remoteService = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = BatteryServiceStub.asInterface(service);
            // Views are bound here rather than in onCreate, so no click works and the loading view
            // stays up until the service answers.
            bindViews();
            try {
                saverModes = remoteService.findAllSaverMode();
                if (SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).contains("screen_off_mode_id")) {
                    // The 0 default is never used because contains() was checked first; if no bean
                    // matches the stored id, modeDetail keeps its layout text.
                    long modeId = SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).getLong("screen_off_mode_id", 0);
                    for (Iterator<SaverModeBean> iterator = saverModes.iterator(); iterator.hasNext(); ) {
                        SaverModeBean bean = iterator.next();
                        if (bean.recordId == modeId) {
                            modeDetail.setText(translateModeName(bean.name));
                        }
                    }
                } else {
                    // No stored mode yet: take the default one and remember it
                    for (Iterator<SaverModeBean> iterator = saverModes.iterator(); iterator.hasNext(); ) {
                        SaverModeBean bean = iterator.next();
                        // The loop does not stop at the first match, so every bean with sortOrder
                        // 1 is applied in turn and the last one is the id left in the remote
                        // service and preferences.
                        if (bean.sortOrder == 1) {
                            modeDetail.setText(translateModeName(bean.name));
                            remoteService.synScreenOffModeModeID(bean.recordId);

                            SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).edit().putLong("screen_off_mode_id", bean.recordId).commit();
                        }
                    }

                }
                // On the first run the time is seeded as 10 in both the preferences and the remote
                // service, so the label reads "10" followed by the minute unit string.
                if (!SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).contains("screen_off_mode_time")) {
                    SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).edit().putInt("screen_off_mode_time", 10).commit();
                    remoteService.synScreenOffModeTime(10);
                    timeDetail.setText("10" + getResources().getString(R.string.main_text_minute_unit));
                } else {
                    int minute = SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).getInt("screen_off_mode_time", 10);
                    timeDetail.setText(minute + getResources().getString(R.string.main_text_minute_unit));
                }
                // Reached only if every step above succeeded; any exception skips it and leaves
                // the loading view visible.
                loadingView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }

    };

    /**
     * Maps the four fixed English mode names to localized strings; any other name is returned
     * unchanged, so "Custom" stays "Custom".
     */
    final String translateModeName(String modeName){
        String modeNameTemp = modeName;
        if (modeName.equals("Prolong")) {
            modeNameTemp = getString(R.string.prolong);
        } else if (modeName.equals("General")) {
            modeNameTemp = getString(R.string.general);
        } else if (modeName.equals("Sleep")) {
            modeNameTemp = getString(R.string.sleep);
        } else if (modeName.equals("Default Mode")) {
            modeNameTemp = getString(R.string.default_mode);
        }
        return modeNameTemp;
    }

    final void bindViews() {
        timeDetail = (TextView) findViewById(R.id.tv_time_detail);
        modeDetail = (TextView) findViewById(R.id.tv_mode_detail);
        switchView = findViewById(R.id.tv_switch);
        switchImage = (ImageView) findViewById(R.id.img_off_on);
        loadingView = findViewById(R.id.rl_loading);
        returnView = findViewById(R.id.power_imgReturn);
        modeDesView = findViewById(R.id.rl_mode_des);
        timeDesView = findViewById(R.id.rl_time_des);


        timeDesView.setOnClickListener(this);
        modeDesView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        returnView.setOnClickListener(this);

        // The switch image mirrors the stored flag, which defaults to off when it was never set.
        if (SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).getBoolean("screen_off_mode_is_on", false)) {
            switchImage.setImageResource(R.drawable.setting_on);
        } else {
            switchImage.setImageResource(R.drawable.setting_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays false unless the stored flag was off, so each press inverts the stored state: on
        // becomes false, off becomes true.
        boolean openSwitch = false;
        switch (v.getId()) {
            case R.id.power_imgReturn:
                finish();
                break;
            case R.id.tv_switch:
                if(SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).getBoolean("screen_off_mode_is_on", false)){
                    switchImage.setImageResource(R.drawable.setting_off);
                }else{
                    switchImage.setImageResource(R.drawable.setting_on);
                    openSwitch = true;
                }
                try {
                    // Order is broadcast, then local preference, then remote service; if
                    // remoteService is null the first two have already happened.
                    Intent intent = new Intent("action_syn_screen_off_mode_switch");
                    intent.putExtra("extra_syn_screen_off_mode_switch", openSwitch);
                    sendBroadcast(intent);
                    SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).edit().putBoolean("screen_off_mode_is_on", openSwitch).commit();
                    remoteService.synScreenOffModeSwitch(openSwitch);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_mode_des:
                if(saverModes != null){
                   SaverModeDialog2 modeDialog = new SaverModeDialog2(this,saverModes);
                    modeDialog.setListener(modeListener);
                    modeDialog.show();
                }
                break;
            case R.id.rl_time_des:
                ScreenOffTimeDialog timeDialog = new ScreenOffTimeDialog(this);
                timeDialog.setListener(timeListener);
                timeDialog.show();
                break;
        }
    }

    /**
     * Only onChangeMode is used; the label comes from the dialog as given and is not passed
     * through translateModeName.
     */
    ModeChangeListener modeListener = new ModeChangeListener(){
        @Override
        public void onChangeMode(String modeStr, long modeID) {
            modeDetail.setText(modeStr);
            try {
                remoteService.synScreenOffModeModeID(modeID);

                SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).edit().putLong("screen_off_mode_id", modeID).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChangeTime(int time) {
        }
    };

    /**
     * Only onChangeTime is used; it updates the label, then the remote service, then the
     * preference.
     */
    ModeChangeListener timeListener = new ModeChangeListener(){

        @Override
        public void onChangeMode(String modeStr, long modeID) {

        }

        @Override
        public void onChangeTime(int minute) {
            timeDetail.setText(minute + getResources().getString(R.string.main_text_minute_unit));
            try {
                remoteService.synScreenOffModeTime(minute);

                SharedPrefsProvider.getLocalStatShared(ScreenOffModeActivity.this).edit().putInt("screen_off_mode_time", minute).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_off_mode);
        // BIND_AUTO_CREATE starts the service if needed; this binding must be released by the
        // unbindService call in onDestroy.
        bindService(new Intent(this, PowerBatteryRemoteService.class),
                serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

}
