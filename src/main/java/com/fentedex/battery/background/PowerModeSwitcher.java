/*
 * Prompts the user to change saver mode when the battery reaches a configured percentage. At
 * construction it registers PowerModeActionReceiver for schedule on, off and init broadcasts and
 * sets an alarm for an init broadcast 15 seconds later. That receiver starts or stops
 * BatteryLevelReceiver, which calls applyModeForLevel on each change in percentage. Schedule
 * record 1 from scheduleModeDao supplies the threshold and the mode ids to suggest.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentedex.battery.activity.SwitchModeReminderActivity;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.model.database.SaverModeDao;
import com.fentedex.battery.model.database.SchedulePowerDao;
import com.fentedex.battery.model.database.ScheduleTimeDao;
import com.fentedex.battery.service.PowerBatteryRemoteService;

import java.util.Iterator;
import java.util.List;

import base.app.common.constants.BatteryConstants;

public class PowerModeSwitcher {
    private static PowerModeSwitcher instance = null;
    private PowerBatteryRemoteService service;

    SaverModeDao saverModeDao = null;
    SchedulePowerDao scheduleModeDao = null;
    ScheduleTimeDao scheduleTimeDao = null;
    private SaverModeBean currentMode = null;
    /**
     * Both receivers hold this object and read or write lastBatteryLevel and isMonitoring
     * directly.
     */
    private BatteryLevelReceiver batteryReceiver = new BatteryLevelReceiver(this);
    private PowerModeActionReceiver scheduleReceiver = new PowerModeActionReceiver(this);

    int lastBatteryLevel = -1;
    /**
     * Set by startMonitoring and cleared by stopMonitoring; the action receiver checks it to avoid
     * registering or unregistering twice.
     */
    boolean isMonitoring = false;

    private PowerModeSwitcher(PowerBatteryRemoteService service) {
        this.service = service;
        lastBatteryLevel = -1;
        saverModeDao = (SaverModeDao) ItemDaoFactory.getInstance().createItemDao(6);
        registerReceivers();

        scheduleModeDao = (SchedulePowerDao) ItemDaoFactory.getInstance().createItemDao(8);
        scheduleTimeDao = (ScheduleTimeDao) ItemDaoFactory.getInstance().createItemDao(7);

        setInitAlarm();
    }

    final void stopMonitoring() {
        isMonitoring = false;
        service.unregisterReceiver(batteryReceiver);
    }

    /**
     * Acts only when the new level equals the configured powerLevel exactly, e.g. 20 when falling
     * from 21; a jump from 22 to 19 passes it by.
     */
    final void applyModeForLevel(int level, boolean shortcut) {
        SchedulePowerMode spm = scheduleModeDao.findItemById(1);
        if (level != spm.powerLevel) {
            return;
        }

        SaverModeBean currentSaverMode = null;
        SaverModeBean saverMode = null;
        // Loop trace for a rise with modes 1, 2, 3 and exceedModeId 2: mode 1 keeps null, mode 2
        // is taken, mode 3 keeps mode 2. The last enabled mode seen becomes the current one.
        List<SaverModeBean> list = loadSaverModes();
        SaverModeBean bean;
        // rising level picks the exceedModeId mode, falling level the underModeId mode
        for (Iterator<SaverModeBean> iterator = list.iterator(); iterator.hasNext(); ) {
            bean = iterator.next();
            if (bean.enabled) currentSaverMode = bean;
            SaverModeBean nextMode;
            if (shortcut && bean.recordId == spm.exceedModeId) {
                nextMode = bean;
            } else if (shortcut || bean.recordId != spm.underModeId) {
                nextMode = saverMode;
            } else {
                nextMode = bean;
            }

            saverMode = nextMode;
        }

        if (saverMode != null) {
            // No prompt when the suggested mode is already the enabled one.
            if (currentSaverMode != null && saverMode.recordId == currentSaverMode.recordId ) {
                return;
            }
            Intent intent = new Intent(service, SwitchModeReminderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Type 1 marks a level trigger, and the condition reads like "20%"; -1L below stands
            // for no enabled mode.
            intent.putExtra("type", 1);
            intent.putExtra("condition", spm.powerLevel + "%");
            intent.putExtra("mode_id", saverMode.recordId);
            if (currentSaverMode == null) {
                intent.putExtra("current_mode_id", -1L);
            } else {
                intent.putExtra("current_mode_id", currentSaverMode.recordId);
            }

            service.startActivity(intent);
        }


    }

    /**
     * BATTERY_CHANGED is sticky, so registering delivers the current reading at once; with
     * lastBatteryLevel at -1 it is only stored.
     */
    final void startMonitoring() {
        isMonitoring = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        service.registerReceiver(batteryReceiver, filter);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BatteryConstants.ACTION_SCHEDULE_POWER_OFF);
        filter.addAction(BatteryConstants.ACTION_SCHEDULE_POWER_ON);
        filter.addAction("schedule_power_init");

        service.registerReceiver(scheduleReceiver, filter);
    }

    private List loadSaverModes() {
        return saverModeDao.findAllItems();
    }

    /**
     * Later calls return the existing object and ignore their argument.
     */
    public static PowerModeSwitcher initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new PowerModeSwitcher(service);
            return instance;
        }
    }

    /**
     * One-shot RTC alarm, which does not wake the device. Request code 11 with FLAG_UPDATE_CURRENT
     * means a new call replaces the pending alarm for this action instead of adding another.
     */
    public void setInitAlarm() {
        AlarmManager alarmManager = (AlarmManager)
                service.getSystemService(Context.ALARM_SERVICE);

        Intent intentInit = new Intent("schedule_power_init");
        PendingIntent pendingIntentInit = PendingIntent.getBroadcast(service, 11, intentInit,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 15000,
                pendingIntentInit);

    }

    /**
     * Each receiver is unregistered in its own try, because unregistering one that is not
     * registered throws, as the battery receiver is not while monitoring is off.
     */
    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(scheduleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            service.unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
