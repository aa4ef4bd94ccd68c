/*
 * Singleton receiver for screen events and for its own apply action. Screen off arms a wakeup
 * alarm that later sends ACTION_APPLY_SCREEN_OFF_MODE back to the same receiver, screen on cancels
 * it, and the sync action stores a switch value sent from elsewhere. applyScreenOffMode then
 * rewrites the saver-mode records through BatteryDataManager and pushes the mode's settings to the
 * system. Setting and cancelling the alarm need equal PendingIntents, which getApplyIntent builds
 * each time from the same action and request code.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;

import base.app.common.constants.BatteryConstants;

/**
 * Screen-off mode: when the screen has been off for "screen_off_mode_time" minutes while
 * "screen_off_mode_is_on" is set (remote settings), the saver mode "screen_off_mode_id" becomes the
 * enabled mode and its settings are applied. Turning the screen on cancels the wait.
 */
public class SystemEventMonitor {
    private static final String ACTION_APPLY_SCREEN_OFF_MODE = "com.fentedex.battery.ACTION_APPLY_SCREEN_OFF_MODE";
    private static SystemEventMonitor instance = null;

    PowerBatteryRemoteService service;

    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                SharedPreferences prefs = SharedPrefsProvider.getRemoteSettingShared(service);
                if (prefs.getBoolean("screen_off_mode_is_on", false)) {
                    // Minutes to milliseconds, 10 minutes by default, which gives 600000 ms; the
                    // wakeup alarm fires even if the device sleeps.
                    long delay = prefs.getInt("screen_off_mode_time", 10) * 60000L;
                    getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, getApplyIntent());
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Cancel matches the armed alarm because getApplyIntent builds an equal
                // PendingIntent, so a pending apply is dropped.
                getAlarmManager().cancel(getApplyIntent());
            } else if ("action_syn_screen_off_mode_switch".equals(action)) {
                SharedPrefsProvider.getRemoteSettingShared(service).edit()
                        .putBoolean("screen_off_mode_is_on", intent.getBooleanExtra("extra_syn_screen_off_mode_switch", false)).commit();
            } else if (ACTION_APPLY_SCREEN_OFF_MODE.equals(action)) {
                applyScreenOffMode();
            }
        }
    };

    private SystemEventMonitor(PowerBatteryRemoteService service) {
        this.service = service;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("action_syn_screen_off_mode_switch");
        filter.addAction(ACTION_APPLY_SCREEN_OFF_MODE);
        service.registerReceiver(eventReceiver, filter);
    }

    public static SystemEventMonitor initInstance(PowerBatteryRemoteService service) {
        if (instance == null) {
            instance = new SystemEventMonitor(service);
        }
        return instance;
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getApplyIntent() {
        return PendingIntent.getBroadcast(service, 0, new Intent(ACTION_APPLY_SCREEN_OFF_MODE), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Enables the chosen mode (every other one disabled), applies it as the saver-mode screen
     * does and announces ACTION_SAVER_MODE_CHANGED. Does nothing if the screen came back on or
     * the mode is gone.
     */
    final void applyScreenOffMode() {
        SharedPreferences prefs = SharedPrefsProvider.getRemoteSettingShared(service);
        // Checked again because the switch or the screen may have changed while the alarm was
        // pending.
        if (!prefs.getBoolean("screen_off_mode_is_on", false) || service.isScreenOn()) {
            return;
        }
        BatteryDataManager dataManager = BatteryDataManager.initInstance(service);
        SaverModeBean mode = dataManager.findSaverModeById(prefs.getLong("screen_off_mode_id", 0));
        if (mode == null) {
            return;
        }
        // Every other enabled mode is turned off before the chosen one is saved, so of the modes
        // findAllSaverMode returns, only the chosen one stays enabled; it is skipped here by
        // recordId.
        for (Object o : dataManager.findAllSaverMode()) {
            SaverModeBean other = (SaverModeBean) o;
            if (other.enabled && other.recordId != mode.recordId) {
                other.enabled = false;
                dataManager.updateSaverMode(other);
            }
        }
        mode.enabled = true;
        dataManager.updateSaverMode(mode);

        // Brightness 0 selects automatic brightness; any other value is a percentage scaled to
        // 0-255 by integer math, so 40 gives 102.
        if (mode.screenBrightness == 0) {
            SystemSettings.startAutoBrightness(service);
        } else {
            SystemSettings.stopAutoBrightness(service);
            SystemSettings.SetLightness(service, mode.screenBrightness * 255 / 100);
        }
        // The timeout is stored in seconds: 30 gives 30000 ms.
        SystemSettings.setScreenOffTimeout(service, mode.screenTimeoutSec * 1000);
        SystemSettings.setVibrate(service, mode.vibrateOn, !SystemSettings.getRingStatus(service));
        SystemSettings.setWifiData(service, mode.wifiOn);
        // Mobile data is set only up to API 19.
        if (Build.VERSION.SDK_INT <= 19) {
            SystemSettings.setMobileData(service, mode.dataOn);
        }
        SystemSettings.setBluetooth(mode.bluetoothOn);
        SystemSettings.setAutoSync(mode.syncOn);
        SystemSettings.setHapticFeedback(service, mode.hapticOn);
        service.sendBroadcast(new Intent(BatteryConstants.ACTION_SAVER_MODE_CHANGED));
    }

    public void unregister() {
        // Cleared first, so initInstance can build a new monitor even if cleanup fails; the
        // pending apply alarm is cancelled before the receiver goes away.
        instance = null;
        try {
            getAlarmManager().cancel(getApplyIntent());
            service.unregisterReceiver(eventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
