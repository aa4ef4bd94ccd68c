/*
 * Tracks screen, phone-call and flip-cover state for the remote service and reacts to it. When the
 * screen turns off while the service reports charging and no call is active, it opens
 * QuickChargingActivity if the "boost_charging" setting allows. When a cover closes or a call
 * rings, it broadcasts "com.fentedex.battery.action_finish_quick_charging". One receiver handles
 * screen and cover broadcasts, while a PhoneStateListener keeps calling current for the screen-off
 * branch to read through isCalling. initInstance shares one monitor until unregister clears it.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;

public class ScreenStateMonitor {

    private static ScreenStateMonitor instance = null;

    /**
     * The flags start as screen on, cover open and no call, and the constructor resets them to the
     * same values.
     */
    boolean coverOpen = true;
    boolean calling = false;
    boolean screenOn = true;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String intentAction = intent.getAction();

            PBApplication application = (PBApplication) service.getApplication();

            if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
                screenOn = true;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
                screenOn = false;
                // isCalling is fed by phoneStateListener, so the activity is not opened during a
                // ringing or active call.
                if (service.isCharging() && !isCalling()) {

                    SharedPreferences sp = SharedPrefsProvider.getRemoteSettingShared(service);
                    // The setting defaults to true, so the activity opens unless the setting was
                    // saved as false.
                    boolean boostOpen = sp.getBoolean("boost_charging", true);

                    if (boostOpen) {
                        try {
                            Intent intent1 = new Intent();
                            // A receiver context is not an activity, so starting an activity from
                            // it needs FLAG_ACTIVITY_NEW_TASK.
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setClass(context, QuickChargingActivity.class);
                            context.startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (intentAction.equals("com.samsung.cover.OPEN")) {
                // A missing coverOpen extra reads as false, so the cover is treated as closed and
                // the finish broadcast is sent.
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                }
            } else if (intentAction.equals("com.samsung.ssrm.COVER_OPEN")) {
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                }
            } else if (intentAction.equals("com.huawei.android.cover.STATE")) {
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {
                    service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                }
            } else if (intentAction.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                // This cover event carries an int state rather than a boolean; a missing extra
                // defaults to 0, which leaves coverOpen true and sends no broadcast.
                int coverState = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0);
                // state 0 means the cover is open
                coverOpen = coverState == 0;
                if (!coverOpen) {
                    service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                }
            }
        }
    };
    PowerBatteryRemoteService service;

    private TelephonyManager telephonyManager;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both mark a call. Only ringing also closes the quick-charging
            // screen, and idle clears the flag.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    calling = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    calling = true;
                    service.sendBroadcast(new Intent("com.fentedex.battery.action_finish_quick_charging"));
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    calling = true;
                    break;
            }
        }
    };

    private ScreenStateMonitor(PowerBatteryRemoteService service) {
        this.service = service;

        coverOpen = true;
        calling = false;
        screenOn = true;


        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction("com.samsung.cover.OPEN");
        screenFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        screenFilter.addAction("com.huawei.android.cover.STATE");
        screenFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");

        this.service.registerReceiver(screenReceiver, screenFilter);

        telephonyManager = ((TelephonyManager) this.service.getSystemService(Context.TELEPHONY_SERVICE));
        // LISTEN_CALL_STATE limits callbacks to onCallStateChanged, which keeps calling current.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Later calls return the existing monitor and ignore the service argument until unregister
     * sets instance back to null.
     */
    public static ScreenStateMonitor initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        }

        instance = new ScreenStateMonitor(service);
        return instance;
    }

    public boolean isCalling() {
        return calling;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void unregister() {
        // Clearing instance first lets the next initInstance build and register a fresh monitor
        // even if removing the receiver fails.
        instance = null;
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
