/*
 * Receives schedule broadcasts and drives the given ScheduleTimeManager. The on action re-checks
 * the schedule and starts monitoring, and the off action stops it. The init action reloads the
 * stored schedule entries and starts monitoring only when at least one entry is selected.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentedex.battery.bean.ScheduleTimeMode;

import base.app.common.constants.BatteryConstants;

class ScheduleReceiver extends BroadcastReceiver {
    final ScheduleTimeManager scheduler;

    ScheduleReceiver(ScheduleTimeManager scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(BatteryConstants.ACTION_SCHEDULE_TIME_ON)) {
            scheduler.checkScheduleTime();
            // The isMonitoring guards keep start and stop from running twice in a row.
            if (!scheduler.isMonitoring)
                scheduler.startMonitoring();
        } else if (action.equals(BatteryConstants.ACTION_SCHEDULE_TIME_OFF)) {
            if (scheduler.isMonitoring)
                scheduler.stopMonitoring();
        } else if (action.equals("schedule_time_init")) {
            try {
                // The reloaded list replaces the manager's cached one before the scan; it is raw,
                // hence the cast to ScheduleTimeMode below.
                scheduler.scheduleTimes = scheduler.scheduleTimeDao.findAllItems();
                boolean someOnce = false;
                for (int i = 0; i < scheduler.scheduleTimes.size(); i++) {
                    if (((ScheduleTimeMode) scheduler.scheduleTimes.get(i)).isSelected()) {
                        someOnce = true;
                        break;
                    }
                }
                if (someOnce) {
                    scheduler.checkScheduleTime();
                    if (!scheduler.isMonitoring)
                        scheduler.startMonitoring();
                }
            } catch (Exception e) {
                // Any failure while loading or checking falls back to setting the init alarm on
                // the manager.
                scheduler.setInitAlarm();
            }
        }
    }
}
