package com.fentedex.battery.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.activity.BatterySaverActivity;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.model.database.BaseDao;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.DatabaseManager;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** Charging: battery broadcasts → battery_power rows, quick-charging screen, trickle, charge-complete, low battery. */
public class ChargingJobTest extends AppHost {
    private static final String LAUNCHER = "com.example.launcher";
    private final Application app = RuntimeEnvironment.getApplication();

    /** AppHost's reset drops ItemDaoFactory's eager instance; BaseDao keeps the first test's database. */
    @Before
    public void newDaoFactory() throws Exception {
        Field f = ItemDaoFactory.class.getDeclaredField("instance");
        f.setAccessible(true);
        Constructor<ItemDaoFactory> c = ItemDaoFactory.class.getDeclaredConstructor();
        c.setAccessible(true);
        f.set(null, c.newInstance());
    }

    private void service() throws Exception {
        bindRemoteService();
        Field h = BaseDao.class.getDeclaredField("dbHelper");
        h.setAccessible(true);
        h.set(null, DatabaseManager.instance().getDBHelper());
    }

    private void battery(int level, int plugged, int status) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        idle(0);
    }

    private void homeInFront() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(LAUNCHER, 1234, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    private static List<BatteryPowerBean> rows() {
        return ((BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9)).findAllItems();
    }

    private static String text(QuickChargingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pluggedInBroadcastsStoreRowsAndOpenTheChargingScreen() throws Exception {
        homeInFront();
        service();
        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        battery(51, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        List<BatteryPowerBean> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(51, rows.get(1).percentage);
        assertEquals(1, rows.get(1).chargingStatus);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), open.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        QuickChargingActivity screen = Robolectric.buildActivity(QuickChargingActivity.class, open).setup().get();
        idle(100);
        battery(52, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(app.getString(R.string.current_capacity, "52%"), text(screen, R.id.battery_persentage));
        assertEquals(app.getResources().getColor(R.color.stage_title_active),
                ((TextView) screen.findViewById(R.id.speed_title)).getCurrentTextColor());
        System.out.println("full in " + text(screen, R.id.text_full_charged_hour) + ":" + text(screen, R.id.text_full_charged_minute));

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullBatteryRunsTheTrickleAndPostsChargeComplete() throws Exception {
        MainActivity main = start().get();
        Field h = BaseDao.class.getDeclaredField("dbHelper");
        h.setAccessible(true);
        h.set(null, DatabaseManager.instance().getDBHelper());
        main.findViewById(R.id.bt_charge).performClick();
        QuickChargingActivity screen = follow(main, QuickChargingActivity.class).get();
        idle(100);
        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        idle(0);
        assertEquals(app.getResources().getColor(R.color.stage_title_active),
                ((TextView) screen.findViewById(R.id.trickle_title)).getCurrentTextColor());
        System.out.println("trickle " + text(screen, R.id.text_full_charged_hour) + ":" + text(screen, R.id.text_full_charged_minute));
        idle(61000);
        System.out.println("trickle " + text(screen, R.id.text_full_charged_hour) + ":" + text(screen, R.id.text_full_charged_minute));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(10033));
        idle(15 * 60000);
        Notification n = shadowOf(nm).getNotification(10033);
        assertNotNull(n);
        assertNotNull(n.sound);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_change_complete_round).getVisibility());
        System.out.println("DBG " + screen.powerService + " " + screen.getPower() + " " + SharedPrefsProvider.getLocalStatShared(app).getAll() + " now " + System.currentTimeMillis());
        System.out.println("complete " + text(screen, R.id.tv_change_time) + " " + text(screen, R.id.charging_current_time));
        battery(100, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull(shadowOf(nm).getNotification(10033));
    }

    @Test
    public void lowLevelPostsTheLowBatteryNotification() throws Exception {
        service();
        battery(30, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10003);
        assertNotNull(n);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BatterySaverActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("low_battery_custom", tap.getStringExtra("from"));
    }
}
