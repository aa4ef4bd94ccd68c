/*
 * Drives SaverActivity's four rows and the screens they open, then checks the save_mode,
 * scheduletime and schedulepower tables and the system settings. open() walks from home to a
 * chosen row, and rows() prints a query as a flat string for exact comparison. Time schedules are
 * triggered by shifting the default TimeZone with setClock, then sending the time broadcasts.
 * Battery and screen-off triggers use sticky broadcasts and fired alarms. reminder() catches the
 * SwitchModeReminderActivity the remote service starts, and restoreClock puts back the zone
 * captured when the test class was created.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.DatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Saver modes, schedules by time and by battery level, screen-off mode and the switch reminder, all from SaverActivity. */
public class SaverModesJobTest extends AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before any test changed it; restoreClock resets it after each test.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Home → saver button → SaverActivity → the given row. */
    <T extends android.app.Activity> ActivityController<T> open(int row, Class<T> cls) throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.bt_SaveMode).performClick();
        SaverActivity saver = follow(main, SaverActivity.class).get();
        ((ListView) saver.findViewById(R.id.list)).performItemClick(null, row, 0);
        // Follows the activity started by the row click; the idle lets it load before the caller
        // uses it.
        ActivityController<T> c = follow(saver, cls);
        idle(0);
        return c;
    }

    /**
     * Each row's columns are joined by commas and each row ends in ';'. A null column is appended
     * as "null", and no rows gives "".
     */
    static String rows(String sql) {
        Cursor c = DatabaseManager.instance().getDBHelper().getReadableDatabase().rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : ",").append(c.getString(i));
            sb.append(';');
        }
        c.close();
        return sb.toString();
    }

    int setting(String name) {
        // -1 when the setting was never written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    /** The wall clock reads h:m:30, as the device's local time. */
    static void setClock(int h, int m) {
        // Milliseconds to add to the UTC time of day so that local time reads h:m:30.
        long off = ((h * 60 + m) * 60 + 30) * 1000L - System.currentTimeMillis() % 86400000L;
        // Folds the offset into -12 h to +12 h. For example, -14 h gives ((-50400000 % 86400000) +
        // 86400000 + 43200000) % 86400000 - 43200000 = 36000000, which is +10 h and names the same
        // time of day.
        TimeZone.setDefault(new SimpleTimeZone((int) (((off % 86400000L) + 86400000L + 43200000L) % 86400000L - 43200000L), "T"));
    }

    /** The remote service opens the reminder in a new task, from the time check's thread too; open it as Android would. */
    ActivityController<SwitchModeReminderActivity> reminder() throws Exception {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Drains started activities until one targets the reminder; any others met on the way
            // are dropped.
            while ((next[0] = shadowOf(app).getNextStartedActivity()) != null) {
                if (SwitchModeReminderActivity.class.getName().equals(next[0].getComponent().getClassName())) return true;
            }
            return false;
        });
        assertTrue("reminder opened", next[0] != null);
        // Builds the reminder from the captured intent and takes it through setup, as the system
        // would on launch.
        return Robolectric.buildActivity(SwitchModeReminderActivity.class, next[0]).setup();
    }

    @Test
    public void applyingAModeSetsTheSystemSettings() throws Exception {
        // The current timeout, which the default mode records in seconds as 60.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        SaveModeActivity act = open(0, SaveModeActivity.class).get();
        // Only id 4 yields a timeout column; the others print ",null", which the replace strips.
        assertEquals("1,Prolong,0;2,General,0;3,Sleep,0;4,Default Mode,1,60;",
                rows("select id,name,selected,case when id=4 then screen_timeout end from save_mode").replace(",null;", ";"));

        ((ListView) act.findViewById(R.id.list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        idle(0);
        assertEquals("1,1;2,0;3,0;4,0;", rows("select id,selected from save_mode"));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        // The mode's 10% brightness on the 0 to 255 scale, with integer division: 2550 / 100 = 25.
        assertEquals(10 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void addedTimeScheduleSwitchesTheModeWhenTheClockReachesIt() throws Exception {
        // Local time 22:59:30, a minute before the schedule that is saved below.
        setClock(22, 59);
        ActivityController<ScheduleByTimeActivity> list = open(1, ScheduleByTimeActivity.class);
        list.get().findViewById(R.id.linear_add).performClick();
        AddScheduleByTimeActivity add = follow(list.get(), AddScheduleByTimeActivity.class).get();
        idle(0);
        add.findViewById(R.id.add_ontime_relat_week).performClick();
        ListView days = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Today's English weekday name is compared against each day row's label.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        for (int i = 0; i < 7; i++) {
            TextView name = (TextView) days.getAdapter().getView(i, null, days).findViewById(R.id.contact_name);
            // Clicks every day except today, which leaves today's entry as the dialog first set
            // it.
            if (!today.equals(name.getText().toString())) days.performItemClick(null, i, 0);
        }
        add.findViewById(R.id.add_Save).performClick();
        assertTrue(add.isFinishing());
        list.pause().resume();
        ScheduleByTimeActivity act = list.get();
        // The list order of ids is not fixed, so this picks whichever row holds schedule id 2.
        int row = ((ScheduleTimeMode) act.scheduleModes.get(0)).getId() == 2 ? 0 : 1;
        ((ListView) act.findViewById(R.id.list)).performItemClick(null, row, 0);
        idle(0);
        // Schedule 2 runs 23:00 to 7:00 and is now selected.
        assertEquals("2,23,0,7,0,1,3,2;", rows("select id,starthour,startmin,endhour,endmin,selected,within,outer from scheduletime where id=2"));

        app.sendBroadcast(new Intent("schedule_time_init")); // the init alarm comes after the switch
        idle(0);
        // Moves local time forward a minute, to 23:00:30, inside the schedule's start minute.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 60000, "T"));
        // The time tick makes the service check schedules against the new clock.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(200);
        SwitchModeReminderActivity r = reminder().get();
        // Drains whatever else was started; a second reminder would mean the switch was fired
        // twice.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals("one reminder", new ComponentName(app, SwitchModeReminderActivity.class), next.getComponent());
        }
        idle(0);
        assertEquals(app.getString(R.string.switch_to) + ": " + app.getString(R.string.sleep),
                ((TextView) r.findViewById(R.id.mode_text)).getText().toString());
        // Gives the reminder its 12 seconds to close on its own and apply the Sleep mode, id 3.
        idle(12000);
        assertTrue(r.isFinishing());
        assertEquals("3,1;", rows("select id,selected from save_mode where selected=1"));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.schedulebytime_Automatic_Notification) + app.getString(R.string.sleep),
                shadowOf(nm).getNotification(104).extras.getString("android.title"));
    }

    @Test
    public void batteryFallingToTheThresholdOffersTheUnderMode() throws Exception {
        ScheduleByPowerActivity act = open(2, ScheduleByPowerActivity.class).get();
        act.findViewById(R.id.low_power_relat_under).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 2, 0);
        act.findViewById(R.id.power_relat_off_on).performClick();
        idle(0);
        // One schedulepower row, including the level 40 and mode 3 that the reminder reports
        // below.
        assertEquals("1,1,40,3,2;", rows("select * from schedulepower"));

        // The level falls a step at a time, with each broadcast handled before the next is sent,
        // so 40 is reached by a fall.
        for (int level : new int[] {42, 41, 40}) {
            // "level" and "scale" are the same keys as BatteryManager.EXTRA_LEVEL and EXTRA_SCALE.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
            idle(0);
        }
        // Automatic brightness is set before the reminder is read, so its row must still show the
        // mode's fixed value.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        SwitchModeReminderActivity r = reminder().get();
        idle(0);
        assertEquals(app.getString(R.string.battery_level_reached) + ": 40%", ((TextView) r.findViewById(R.id.tv_type)).getText().toString());
        // system auto brightness, the mode's fixed 10% is what the row announces
        assertEquals("10%", ((TextView) r.findViewById(R.id.tv_brightness)).getText().toString());
        assertEquals(3, r.mode.recordId);
        assertEquals(-1, r.currentModeId);
        r.findViewById(R.id.tv_apply).performClick();
        // Lets the apply step finish writing save_mode and the settings.
        idle(600);
        assertEquals("3,1;", rows("select id,selected from save_mode where selected=1"));
        assertEquals(10 * 255 / 100, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void screenOffModeAppliesItsModeOnceTheScreenHasBeenOffLongEnough() throws Exception {
        ScreenOffModeActivity act = open(3, ScreenOffModeActivity.class).get();
        // Switches screen-off mode on, then picks the first mode in the dialog.
        act.findViewById(R.id.tv_switch).performClick();
        act.findViewById(R.id.rl_mode_des).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        idle(0);

        // Background work may advance elapsedRealtime while the broadcast is handled, so the
        // alarm's base is bracketed by before and after.
        long before = SystemClock.elapsedRealtime();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        long after = SystemClock.elapsedRealtime(); // a worker's SystemClock.sleep moves the clock too
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The alarm is due 10 minutes after screen-off, so subtracting that must land inside
            // the bracket. Only those alarms are fired.
            long off = alarm.triggerAtTime - 10 * 60000L;
            if (off >= before && off <= after) alarms.fireAlarm(alarm);
        }
        idle(0);
        // Mode 1, Prolong, is applied, with its 15 s screen timeout.
        assertEquals("1,1;", rows("select id,selected from save_mode where selected=1"));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void scheduleWithTheSameTimesOnSharedDaysIsRefused() throws Exception {
        ActivityController<ScheduleByTimeActivity> list = open(1, ScheduleByTimeActivity.class);
        list.get().findViewById(R.id.linear_add).performClick();
        AddScheduleByTimeActivity add = follow(list.get(), AddScheduleByTimeActivity.class).get();
        idle(0);
        // Saves the default schedule unchanged, whose times and days match the existing row 0.
        add.findViewById(R.id.add_Save).performClick();
        list.pause().resume();
        ListView rows = (ListView) list.get().findViewById(R.id.list);
        rows.performItemClick(null, 0, 0);
        // Enabling row 1 while row 0 is on would overlap on the same days, so it is refused with a
        // toast.
        rows.performItemClick(null, 1, 0);
        assertEquals(app.getString(R.string.time_conflict), ShadowToast.getTextOfLatestToast());
        // Only the first schedule stays selected.
        assertEquals("1;0;", rows("select selected from scheduletime"));
    }

    @Test
    public void backWhileTheScheduleIsStillLoadingClosesTheScreen() {
        // Created only, never started, so the schedule has not loaded when back is pressed.
        EditScheduleByTimeActivity edit = Robolectric.buildActivity(EditScheduleByTimeActivity.class).create().get();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
