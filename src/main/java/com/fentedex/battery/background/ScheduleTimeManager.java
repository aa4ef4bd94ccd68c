/*
 * Watches time-of-day schedules. When the current minute matches the start or end of a selected
 * schedule on one of its weekdays, it opens the mode-switch reminder for the saver mode tied to
 * that edge. The constructor registers timeReceiver for schedule on, off and init broadcasts and
 * sets an init alarm 15 seconds ahead; startMonitoring adds modeReceiver for minute ticks and mode
 * changes, and stopMonitoring removes it. findTriggeredModeId leaves the matched time in
 * contentText, which notification_mode later puts into notificationBuilder and updateState posts.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.facebook.ads.R;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.activity.SwitchModeReminderActivity;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.model.database.SaverModeDao;
import com.fentedex.battery.model.database.ScheduleTimeDao;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import base.app.common.constants.BatteryConstants;

public class ScheduleTimeManager {
    private static ScheduleTimeManager instance = null;
    PowerBatteryRemoteService service;

    ScheduleTimeDao scheduleTimeDao;
    /**
     * Reloaded from the DAO on every check.
     */
    List scheduleTimes;
    private SaverModeDao saverModeDao = null;

    private Notification notification;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    private ScheduleReceiver timeReceiver = new ScheduleReceiver(this);
    private ModeReceiver modeReceiver = new ModeReceiver(this);

    boolean isMonitoring = false;
    String subtitle = "";
    /**
     * "HH:MM" of the last matched start or end time; empty until a match.
     */
    private String contentText = "";

    private ScheduleTimeManager(PowerBatteryRemoteService service) {
        this.service = service;
        scheduleTimeDao = (ScheduleTimeDao) ItemDaoFactory.getInstance().createItemDao(7);
        saverModeDao = (SaverModeDao) ItemDaoFactory.getInstance().createItemDao(6);

        registerReceivers();
        isMonitoring = false;

        setInitAlarm();
    }

    /**
     * The first selected schedule in DAO order that matches this minute decides; later ones are
     * not examined.
     */
    final void checkScheduleTime() {

        if (scheduleTimes != null) {
            // Empties the previous load before it is replaced.
            scheduleTimes.clear();
        }

        scheduleTimes = scheduleTimeDao.findAllItems();
        if (scheduleTimes == null || scheduleTimes.size() == 0) {
            return;
        }

        SaverModeBean currentSaverMode = null;
        SaverModeBean saverMode = null;
        long recordId = -1;
        for (int i = 0; i < scheduleTimes.size(); i++) {
            ScheduleTimeMode mode = (ScheduleTimeMode) scheduleTimes.get(i);
            if (!mode.isSelected()) {
                continue;
            }
            recordId = findTriggeredModeId(mode);
            if (recordId != -1) {
                break;
            }
        }

        if (recordId != -1) {
            // One pass finds both the enabled mode (the last one if several are enabled) and the
            // target mode by id.
            List<SaverModeBean> list = loadSaverModes();
            for (Iterator<SaverModeBean> iterator = list.iterator(); iterator.hasNext(); ) {
                SaverModeBean bean = iterator.next();
                if (bean.enabled) currentSaverMode = bean;
                if (bean.recordId == recordId) saverMode = bean;
            }
            // Emptied after use; the list is local to this check.
            list.clear();
            if (saverMode != null) {
                // Skips the prompt when the target mode is already enabled.
                if (currentSaverMode != null && saverMode.recordId == currentSaverMode.recordId ) {
                    return;
                }
                Intent intent = new Intent(service, SwitchModeReminderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Type 0 marks a time trigger, and the condition is the current time as formatted
                // by CommonUtils.
                intent.putExtra("type", 0);
                intent.putExtra("condition", CommonUtils.getTimeHMString(System.currentTimeMillis()));
                intent.putExtra("mode_id", saverMode.recordId);
                if (currentSaverMode == null) {
                    intent.putExtra("current_mode_id", -1L);
                } else {
                    intent.putExtra("current_mode_id", currentSaverMode.recordId);
                }

                service.startActivity(intent);

            }

        }


    }

    /**
     * Weekdays come as a comma list such as "1,3,5", with 1 for Monday through 7 for Sunday; a
     * non-numeric entry makes Integer.valueOf throw. Matching needs the hour and minute to equal
     * the start or end exactly, so a check must run in that very minute. E.g. a start of 7:05
     * checked at 7:05 sets contentText to "07:05" and returns getWithin, and a match on the end
     * returns getOuter. If start and end are equal, the start wins.
     */
    private long findTriggeredModeId(ScheduleTimeMode mode) {
        String[] weekday = mode.getWeekdays().split(",");
        int[] day = new int[weekday.length];

        for (int i = 0; i < weekday.length; i++) {
            day[i] = Integer.valueOf(weekday[i]).intValue();
        }

        boolean isTriggerDay = false;
        int currentDay = CommonUtils.getWeek();
        for (int j : day) {
            if (j == mapWeekday(currentDay)) {
                isTriggerDay = true;
                break;
            }
        }
        if (!isTriggerDay) {
            return -1;
        }

        // From here on currentDay is reused to hold the hour.
        currentDay = CommonUtils.getHour();
        int minute = CommonUtils.getMinute();
        int from_hour = mode.getStarthour();
        int from_min = mode.getStartmin();
        int to_hour = mode.getEndhour();
        int to_min = mode.getEndmin();

        if (currentDay == from_hour && minute == from_min) {
            // fromhour,minute
            contentText = "";
            if (from_hour < 10) {
                contentText += "0" + from_hour;
            } else {
                contentText += from_hour;
            }
            contentText += ":";
            if (from_min < 10) {
                contentText += "0" + from_min;
            } else {
                contentText += from_min;
            }
            return mode.getWithin();
        } else if (currentDay == to_hour && minute == to_min) {
            // tohour,minute
            contentText = "";
            if (to_hour < 10) {
                contentText += "0" + to_hour;
            } else {
                contentText += to_hour;
            }
            contentText += ":";
            if (to_min < 10) {
                contentText += "0" + to_min;
            } else {
                contentText += to_min;
            }
            return mode.getOuter();
        }
        return -1;
    }

    /**
     * Converts Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) to the schedule's
     * Monday-first one (Monday 1 to Sunday 7), e.g. Calendar.WEDNESDAY, 4, becomes 3; the default
     * of 1 is reached only for values outside Calendar's range.
     */
    private int mapWeekday(int currentDay) {
        int day;

        switch (currentDay) {
            case Calendar.SUNDAY:
                // 1
                day = 7;
                break;
            case Calendar.MONDAY:
                //2
                day = 1;
                break;
            case Calendar.TUESDAY:
                //3
                day = 2;
                break;
            case Calendar.WEDNESDAY:
                //4
                day = 3;
                break;
            case Calendar.THURSDAY:
                //5
                day = 4;
                break;
            case Calendar.FRIDAY:
                //6
                day = 5;
                break;
            case Calendar.SATURDAY:
                //7
                day = 6;
                break;
            default:
                day = 1;
                break;
        }

        return day;
    }

    /**
     * Removes only modeReceiver; timeReceiver stays, so schedule on and off broadcasts still
     * arrive.
     */
    final void stopMonitoring() {
        isMonitoring = false;
        service.unregisterReceiver(modeReceiver);

    }

    final void startMonitoring() {
        isMonitoring = true;
        IntentFilter filter = new IntentFilter();
        // TIME_TICK comes once a minute and only to receivers registered at runtime, matching the
        // exact-minute test in findTriggeredModeId.
        filter.addAction("android.intent.action.TIME_TICK");
        filter.addAction(BatteryConstants.ACTION_MODE_CHANGED);
        service.registerReceiver(modeReceiver, filter);

    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BatteryConstants.ACTION_SCHEDULE_TIME_ON);
        filter.addAction(BatteryConstants.ACTION_SCHEDULE_TIME_OFF);
        filter.addAction("schedule_time_init");

        service.registerReceiver(timeReceiver, filter);
    }

    private List loadSaverModes() {
        return saverModeDao.findAllItems();
    }


    public static ScheduleTimeManager initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new ScheduleTimeManager(service);
            return instance;
        }
    }

    /**
     * Fills notificationBuilder with the contentText from the last findTriggeredModeId match. Nothing
     * is posted until updateState is called.
     */
    public void notification_mode() {
        // The report is sent first; notificationBuilder must already be set, or the next call
        // fails.
        new ServerReporter(service).sendNotificationInfoToServer("notification_schedule_time", "1");
        notificationBuilder.setSmallIcon(R.drawable.abc_ab_share_pack_mtrl_alpha);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(),
                R.drawable.abc_btn_check_material));

        notificationBuilder.setContentText(contentText);
        // The title is the schedule string resource followed by subtitle.
        notificationBuilder.setContentTitle(service.getString(com.eightytechnology.battery.R.string.schedulebytime_Automatic_Notification) + subtitle);
        notificationBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent(service, MainActivity.class);
        resultIntent.putExtra("from", "schedule_time");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 7 with FLAG_UPDATE_CURRENT replaces the extras of an earlier matching
        // PendingIntent; a tap opens MainActivity with from set to schedule_time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(service, 7,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);
    }

    /**
     * One-shot RTC alarm 15 seconds ahead for the schedule_time_init broadcast; it shares request
     * code 11 with PowerModeSwitcher's alarm but, having another action, does not replace it.
     */
    public void setInitAlarm() {
        AlarmManager alarmManager = (AlarmManager)
                service.getSystemService(Context.ALARM_SERVICE);

        Intent intentInit = new Intent("schedule_time_init");
        PendingIntent pendingIntentInit = PendingIntent.getBroadcast(service, 11, intentInit,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 15000,
                pendingIntentInit);

    }

    /**
     * Clears the static instance and unregisters both receivers separately, since unregistering
     * one that is not registered throws.
     */
    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            service.unregisterReceiver(modeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateState() {
        // Posting under the fixed id 104 replaces any earlier schedule notification; the flags
        // line replaces all builder flags with FLAG_AUTO_CANCEL alone.
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(104, notification);
    }
}
