/*
 * Exercises the remote service's own timed work: heartbeat alarms, stat and database loops, the
 * evening usage notification, screen and cover events, location fixes and power sampling. Tests
 * seed battery broadcasts, database rows, the power profile and the running processes, then fire
 * the service's alarms by action name and read the resulting rows and notifications. One test
 * shifts the default time zone so that local time is evening, and the After method restores it.
 * Another starts a real looping shell process, whose measured CPU time is the energy that the
 * service is expected to store.
 */
package com.fentedex.battery.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.os.PowerProfile;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.ConsumptionHomeActivity;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.location.LocationHelper;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.BatterySaverResultDao;
import com.fentedex.battery.model.database.BatteryStat;
import com.fentedex.battery.model.database.BatteryStatDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What the remote service runs by itself, the service created as the app creates it. */
public class BackgroundJobTest extends AppHost {
    /**
     * The application context that every sticky broadcast, system service and shadow lookup in
     * these tests goes through.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the default time zone from when the test object was created, so that the After method
     * can undo the shift made by the evening test.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The database helper that holds the battery_stat and battery_usage tables. The
     * charging-center helper used in the heartbeat test is a separate one.
     */
    static SQLiteOpenHelper statDb() {
        return com.fentedex.battery.model.database.DatabaseManager.instance().getDBHelper();
    }

    /**
     * Flattens every row of a query into one string. Columns are joined with "|" and each row ends
     * with ";", so two one-column rows "a" and "b" give "a;b;". An empty result gives "".
     */
    static String rows(SQLiteOpenHelper db, String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : "|").append(c.getString(i));
            sb.append(';');
        }
        c.close();
        return sb.toString();
    }

    /**
     * Sends a sticky battery-changed broadcast on a scale of 100 at 4000 mV. The voltage is what
     * turns mWh into mAh in the expected values below.
     */
    void battery(int level, int plugged, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** The host's power profile: a CPU drawing 1000 mA when busy; mail runs as process pid. */
    void deviceProfile(long pid) throws Exception {
        // Loads a power profile with only the cpu.active item, set to 1000, so that any CPU time
        // the service sees is charged at that rate.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<device name=\"Android\"><item name=\"cpu.active\">1000</item></device>"));
        new PowerProfile().initForTesting(parser);
        // Registers a single running process under uid 10050 and maps that uid back to the mail
        // package, so the service can name the process's usage.
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.example.mail", (int) pid, null);
        mail.uid = 10050;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(mail));
        shadowOf(app.getPackageManager()).setPackagesForUid(10050, "com.example.mail");
    }

    /** CPU time in ms that /proc gives a process. */
    public static long cpuMs(Process p) throws Exception {
        // Indices 11 and 12, counted from the state field, are the utime and stime fields of
        // /proc/[pid]/stat. They are in clock ticks and are taken as 10 ms each; for example, 120
        // and 30 ticks give 1500 ms.
        String[] f = procStat(p);
        return (Long.parseLong(f[11]) + Long.parseLong(f[12])) * 10;
    }

    /** The fields of /proc/[pid]/stat after the name, the state first. */
    static String[] procStat(Process p) throws Exception {
        // The process name can contain spaces and parentheses, so the split starts two characters
        // after the last ")". That skips the bracket and the space, and index 0 is then the state.
        String stat = new String(Files.readAllBytes(Paths.get("/proc/" + p.pid() + "/stat")));
        return stat.substring(stat.lastIndexOf(')') + 2).split(" ");
    }

    /** Sends the signal and waits until the process is stopped (STOP) or running again. */
    static void signal(Process p, String sig) throws Exception {
        new ProcessBuilder("kill", "-" + sig, "" + p.pid()).start().waitFor();
        // For STOP, the wait ends once the state is "T". For any other signal, it ends once the
        // state is anything but "T", so CONT waits until the process runs again.
        idleUntil(() -> procStat(p)[0].equals("T") == sig.equals("STOP"));
    }

    static void stat(int daysAgo, String json) {
        BatteryStat row = new BatteryStat();
        // Backdates the row's end time by whole days of 86,400,000 ms. daysAgo 1 puts it in
        // yesterday, as the heartbeat expects, and 0 keeps it in today.
        row.endTime = System.currentTimeMillis() - daysAgo * 86400000L;
        row.statName = json;
        ((BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2)).saveItem(row);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Finds a pending alarm by the action of its saved intent and returns the first match. If no
     * alarm has that action, the test fails with the action named.
     */
    ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
        }
        throw new AssertionError("no alarm for " + action);
    }

    void fire(String action) throws Exception {
        // Fires the alarm and then runs the looper, so that the service has handled the broadcast
        // before the caller checks anything.
        alarms().fireAlarm(alarm(action));
        idle(0);
    }

    /**
     * Waits until the flattened rows match the expected string exactly, then asserts once more, so
     * a timeout reports the actual rows.
     */
    static void await(SQLiteOpenHelper db, String sql, String expected) throws Exception {
        idleUntil(() -> expected.equals(rows(db, sql)));
        assertEquals(expected, rows(db, sql));
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Counts the broadcasts sent so far with the given action. The list is copied first, so that
     * broadcasts sent during the count do not disturb the loop.
     */
    int sent(String action) {
        int n = 0;
        for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) if (action.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void heartbeatStoresYesterdaysUsageOnceWithTheSummedTotal() throws Exception {
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        bindRemoteService();
        idle(0);
        // Binding the service must schedule an RTC heartbeat repeating every 2 hours, with its
        // first trigger within a day of now.
        ShadowAlarmManager.ScheduledAlarm beat = alarm("com.fentedex.battery_HeartBeatAction");
        assertEquals(AlarmManager.RTC, beat.type);
        assertEquals(2 * 3600000L, beat.interval);
        assertTrue("first beat on the wall clock", Math.abs(beat.triggerAtTime - System.currentTimeMillis()) < 86400000L);

        // Yesterday's two rows add up per package: mail 30 + 21 = 51 and gms 13. At 4.0 V that is
        // 12.75 and 3.25, for a total of 16.00. The uid 1000 entry, the maps and self entries, and
        // today's row do not appear in the expected result.
        stat(1, "{\"10050\":\"com.example.mail:30\",\"10020\":\"com.google.android.gms:13\",\"1000\":\"android:90\"}");
        stat(1, "{\"10050\":\"com.example.mail:21\",\"10060\":\"com.example.maps:9\",\"10010\":\"com.fentedex.battery:80\"}");
        stat(0, "{\"10050\":\"com.example.mail:99\"}");
        // Uses the same date pattern as the saver-result rows and the daily rows, so that the day
        // written there matches the expected string.
        String day = new SimpleDateFormat("MM-dd-yyyy").format(System.currentTimeMillis() - 86400000L);
        BatterySaverResultDao results = (BatterySaverResultDao) ItemDaoFactory.getInstance().createItemDao(15);
        // Two saver results for yesterday. The daily row must sum the current times (60,000 +
        // 30,000 = 90,000) and keep the larger total, 700,000.
        long[][] saved = {{60000, 500000}, {30000, 700000}};
        for (long[] s : saved) {
            BatterySaverResultBean r = new BatterySaverResultBean();
            r.currentSaveTime = s[0];
            r.totalSaveTime = s[1];
            r.date = day;
            results.saveItem(r);
        }

        SQLiteOpenHelper center = com.fentedex.battery.database.DatabaseManager.instance().getDBHelper();
        // Fires the heartbeat twice and expects the same single row each time, so a second beat
        // must neither add a row nor add to the totals.
        for (int beats = 0; beats < 2; beats++) {
            fire("com.fentedex.battery_HeartBeatAction");
            assertEquals(day + "|16.00|0|[{\"power\":\"12.75\",\"pkg_name\":\"com.example.mail\"},{\"power\":\"3.25\",\"pkg_name\":\"com.google.android.gms\"}];",
                    rows(center, "select date,total_usage,has_send,usage_content from daily_app_usage"));
            assertEquals(day + "|90000|700000;", rows(center, "select date,day_save_time,total_save_time from daily_saver_result"));
        }
    }

    @Test
    public void statTasksFeedTodaysConsumptionWhichTheEveningNotificationOpens() throws Exception {
        // off is the offset that makes local time 20:05. For example, at 08:00 UTC, off is
        // 72,300,000 − 28,800,000 = 43,500,000 ms.
        long off = ((20 * 60 + 5) * 60) * 1000L - System.currentTimeMillis() % 86400000L;
        // Folds off into the range from −12 h up to 12 h: (43,500,000 + 86,400,000 + 43,200,000)
        // mod 86,400,000 − 43,200,000 = −42,900,000. That is UTC−11:55, so 08:00 UTC reads 20:05
        // locally.
        TimeZone.setDefault(new SimpleTimeZone((int) (((off % 86400000L) + 86400000L + 43200000L) % 86400000L - 43200000L), "T"));
        // A shell busy loop stands in as the mail process. It is stopped at once, so it burns CPU
        // only in the measured window.
        Process mail = new ProcessBuilder("sh", "-c", "while :; do :; done").start();
        signal(mail, "STOP");
        deviceProfile(mail.pid());
        battery(60, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        bindRemoteService();
        idle(0);
        stat(0, "{\"10050\":\"com.example.mail:10\",\"10070\":\"com.example.game:5000\",\"10020\":\"com.google.android.gms:500\",\"1000\":\"android:900\",\"10060\":\"com.example.maps:9\"}");
        // The CPU time is read before the process is continued, so busy counts only what it used
        // between CONT and the second STOP.
        long start = cpuMs(mail), busy;
        signal(mail, "CONT");
        // Waits for at least 1.5 s of CPU use. The exact amount is then read back after the
        // process is stopped again.
        idleUntil(() -> cpuMs(mail) - start >= 1500);
        signal(mail, "STOP");
        busy = cpuMs(mail) - start;
        // Advances 15 s, so that the window the stat loop samples covers the busy period.
        idle(15000);

        // the 15 s window holds busy ms at 1000 mA and 4.0 V: mWh, which the readers turn into mAh
        double energy = 1000 * 4.0 * busy / 3600000;
        // The finally block kills the looping process even when the wait for the second
        // battery_stat row times out.
        try {
            fire("android.intent.action.COMPONENT_LOOP");
            await(statDb(), "select count(*) from battery_stat", "2;");
        } finally {
            mail.destroyForcibly();
        }
        // Takes the newest stat row. The trailing ";" from rows is cut off before the JSON is
        // parsed, and mail's value must equal the computed energy to within 1e-9.
        String row = rows(statDb(), "select stat_content from battery_stat order by id desc limit 1");
        String stored = new JSONObject(row.substring(0, row.length() - 1)).getString("10050");
        assertEquals(energy, Double.parseDouble(stored.substring("com.example.mail:".length())), 1e-9);

        // The database loop turns the stat rows into a battery_usage row for mail, with the energy
        // rounded. With 1500 ms busy, the energy is about 1.67, which is stored as 2.
        fire("android.intent.action.DATABASE_LOOP_FILTER");
        await(statDb(), "select package_name,current_energy from battery_usage where uid=10050", "com.example.mail|" + Math.round(energy) + ";");
        // At 20:05 local time, the usage-notification alarm posts notification 105, whose tap
        // intent carries the daily-click flag.
        fire("com.fentedex.battery_app_usage_notifacation");
        Notification n = shadowOf(notifications()).getNotification(105);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("extra_daily_click_app_usage_notification", false));

        ConsumptionHomeActivity home = Robolectric.buildActivity(ConsumptionHomeActivity.class, open).setup().get();
        idle(0);
        ListAdapter list = ((ListView) home.findViewById(R.id.list)).getAdapter();
        // The opened list must hold only two entries, game ahead of mail. Mail's text adds the 10
        // seeded earlier to the measured energy and divides by 4.0 V; with 1.67 that gives (10 +
        // 1.67) / 4.0 = 2.92 mAh.
        assertEquals(2, list.getCount());
        assertEquals("com.example.game", ((DetailItemBean) list.getItem(0)).name);
        assertEquals("com.example.mail", ((DetailItemBean) list.getItem(1)).name);
        assertEquals(new DecimalFormat("0.00").format((10 + energy) / 4.0) + " mAh", ((DetailItemBean) list.getItem(1)).text);

        // After the notifications are cleared, a second broadcast the same day must post nothing.
        notifications().cancelAll();
        app.sendBroadcast(new Intent("com.fentedex.battery_app_usage_notifacation"));
        idle(0);
        assertNull("once a day", shadowOf(notifications()).getNotification(105));
    }

    @Test
    public void screenOffWhileChargingOpensQuickChargingAndCoverOrCallClosesIt() throws Exception {
        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        PowerBatteryRemoteService service = bindRemoteService();
        idle(0);
        // Charging at 50% must title notification 10001 with the current capacity.
        assertEquals(app.getString(R.string.current_capacity, "50%"), shadowOf(shadowOf(notifications()).getNotification(10001)).getContentTitle());

        // Turning the screen off while charging must start the quick-charging screen. The new-task
        // flag is required because the start comes from outside an activity.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        Intent quick = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), quick.getComponent().getClassName());
        assertTrue((quick.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The loop-stop broadcast must schedule an alarm with its own action. alarm() fails if
        // that alarm is missing.
        app.sendBroadcast(new Intent("android.intent.action.COMPONENT_LOOP_STOP"));
        idle(0);
        alarm("android.intent.action.COMPONENT_LOOP_STOP");

        String finish = "com.fentedex.battery.action_finish_quick_charging";
        // While the phone rings, a screen-off must not open the charging screen. It must instead
        // broadcast the finish action once.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertNull("not during a call", shadowOf(app).getNextStartedActivity());
        assertEquals(1, sent(finish));
        // Closing the cover, with state 1, sends the finish action a second time.
        app.sendBroadcast(new Intent("com.lge.android.intent.action.ACCESSORY_COVER_EVENT").putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 1));
        idle(0);
        assertEquals(2, sent(finish));

        // Changing the screen-off timeout must broadcast the widget timeout change once.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        idle(0);
        assertEquals(1, sent("action_widget_timeout_change"));
        // Destroying the service must stop the widget and remove notification 10001.
        service.onDestroy();
        assertFalse(WidgetManager.isLive());
        assertNull(shadowOf(notifications()).getNotification(10001));
    }

    @Test
    public void statsMarkLocationFixAndChargingPowerReachTheLocalService() throws Exception {
        // Maps the test's own process to the mail uid, so that the power sampling below sees real
        // CPU use charged at 1000 mA.
        deviceProfile(ProcessHandle.current().pid());
        battery(70, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        SharedPreferences remote = SharedPrefsProvider.getRemoteStatShared(app);
        SharedPreferences local = SharedPrefsProvider.getLocalStatShared(app);
        // Marks today as the used day in the remote stats before start. The assertion message
        // reads this as stats having been sent already today.
        remote.edit().putInt("used_day", CommonUtils.getTodayDayInYear()).commit();
        start();
        idle(0);
        // The wait needs both the main_stat broadcast and the local main_has_send key still
        // missing, and the next lines then require exactly one broadcast.
        idleUntil(() -> sent("com.fentedex.battery.main_stat") > 0 && !local.contains("main_has_send"));
        assertEquals("stats already sent today", 1, sent("com.fentedex.battery.main_stat"));
        assertFalse(local.contains("main_has_send"));

        // The location listener is private, so it is read by reflection from the helper instance.
        // Fixes can then be delivered to it directly.
        Field f = LocationHelper.class.getDeclaredField("listener");
        f.setAccessible(true);
        BDLocationListener listener = (BDLocationListener) f.get(LocationHelper.initInstance(app));
        BDLocation fix = new BDLocation();
        // A fix with this location type must leave the remote address unset.
        fix.locType = 167;
        fix.city = "Lyon";
        listener.onReceiveLocation(fix);
        assertNull("failed fix ignored", remote.getString("location_address", null));
        // With this type, the fix is stored as JSON in both the remote and local preferences.
        // Fields the fix leaves unset are written as empty strings.
        fix.locType = 161;
        fix.cityCode = "69";
        fix.country = "France";
        listener.onReceiveLocation(fix);
        idle(0);
        String address = remote.getString("location_address", null);
        assertEquals("{\"city\":\"Lyon\",\"city_code\":\"69\",\"country\":\"France\",\"country_code\":\"\",\"province\":\"\"}", address);
        assertEquals(address, local.getString("location_address", null));

        PowerMonitor monitor = PowerMonitor.initInstance(remoteService);
        for (int i = 1; i <= 12; i++) {
            app.sendBroadcast(new Intent("android.intent.action.COMPONENT_LOOP"));
            idle(0);
            // The sample count must go 1 through 11 and then fall back to 0 on the twelfth loop,
            // which is when one average power is stored.
            int sample = i % 12;
            idleUntil(() -> monitor.sampleCount == sample);
        }
        idleUntil(() -> local.contains("last_power"));
        // One stored average means aver_power_count is 1. last_power must be positive and equal in
        // the remote preferences, the local preferences and the application.
        assertEquals(1, remote.getInt("aver_power_count", 0));
        assertTrue(Double.parseDouble(remote.getString("last_power", "0")) > 0);
        assertEquals(remote.getString("last_power", null), local.getString("last_power", null));
        assertEquals(Double.parseDouble(remote.getString("last_power", null)), ((PBApplication) app).getLastPower(), 0);
    }
}
