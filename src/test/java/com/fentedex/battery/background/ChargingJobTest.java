/*
 * Feeds sticky battery broadcasts to the remote service and checks what charging and discharging
 * produce: battery_power rows, the quick-charging screen and its stages, the trickle countdown and
 * charge-complete notification 10033, low-battery notification 10003, protection overlays, the
 * low-battery tip on the charging screen and the boost-charging switch. Every battery call runs
 * the looper, so the checks after it see the service's reaction. The service is driven through its
 * binder for the settings that the tests switch. homeInFront controls which package counts as
 * being in front, and overlays are read from the shadow window manager.
 */
package com.fentedex.battery.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.BatterySaverActivity;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.activity.PowerProtectActivity;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.DatabaseManager;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Charging: battery broadcasts → battery_power rows, quick-charging screen, trickle, charge-complete, reminders, low battery. */
public class ChargingJobTest extends AppHost {
    /**
     * The launcher is resolved as the home app, and the game is an installed app that the tests
     * can put in front or report as recently used.
     */
    private static final String LAUNCHER = "com.example.launcher", GAME = "com.example.game";
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC, CHARGING = BatteryManager.BATTERY_STATUS_CHARGING,
            DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Binds the remote service and returns its binder interface, which the tests use to switch its
     * settings directly.
     */
    private IBatteryService service() throws Exception {
        return (IBatteryService) bindRemoteService().onBind(null);
    }

    /**
     * Sends a sticky battery broadcast at 4000 mV on a scale of 100 and runs the looper, so each
     * call's effects are visible at once.
     */
    private void battery(int level, int plugged, int status) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        idle(0);
    }

    /** A launcher is installed and its process is the one in front; a game is installed and runs too. */
    private void homeInFront(String front) {
        // Resolves the launcher for the home intent and installs the game. It then reports only
        // the given package as running, so the service sees that package in front.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER;
        home.activityInfo.name = LAUNCHER + ".Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        // Replaces the whole process list each time, so a later call switches the front app. The
        // boost test relies on this.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(front, 1234, null)));
    }

    /**
     * Lists the views added through the window manager. The tests use it for the overlay tips that
     * the service shows.
     */
    private static List<View> views(WindowManager wm) {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Reads every stored battery_power row back through its DAO.
     */
    private static List<BatteryPowerBean> rows() {
        return ((BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9)).findAllItems();
    }

    private static String text(QuickChargingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int color(QuickChargingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void pluggedInBroadcastsStoreRowsAndOpenTheChargingScreen() throws Exception {
        // The launcher is in front, so charging may open the quick-charging screen.
        homeInFront(LAUNCHER);
        service();
        battery(50, AC, CHARGING);
        // A repeated broadcast at the same level and state adds no row, so 50, 50, 51 yields two
        // rows, and the second holds 51% with charging status 1.
        battery(50, AC, CHARGING);
        battery(51, AC, CHARGING);
        List<BatteryPowerBean> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(51, rows.get(1).percentage);
        assertEquals(1, rows.get(1).chargingStatus);

        // Only one start of the charging screen is expected, even though three charging broadcasts
        // arrived.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickChargingActivity.class.getName(), open.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        QuickChargingActivity screen = Robolectric.buildActivity(QuickChargingActivity.class, open).setup().get();
        idle(100);
        // At 52%, the speed stage is active, and the time to full reads 00:58.
        battery(52, AC, CHARGING);
        assertEquals(app.getString(R.string.current_capacity, "52%"), text(screen, R.id.battery_persentage));
        int active = app.getResources().getColor(R.color.stage_title_active);
        assertEquals(active, color(screen, R.id.speed_title));
        assertEquals("00:58", text(screen, R.id.text_full_charged_hour) + ":" + text(screen, R.id.text_full_charged_minute));
        // At 85%, the continuous stage is active. Four rows now exist, for 50, 51, 52 and 85.
        battery(85, AC, CHARGING);
        assertEquals(active, color(screen, R.id.continuous_title));
        assertEquals(4, rows().size());
        // Tapping the trickle stage opens the description dialog on page 3.
        screen.findViewById(R.id.trickle_round).performClick();
        assertEquals(3, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.desc_pager)).getCurrentItem());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Swiping back to page 0 finishes the charging screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullBatteryRunsTheTrickleThenPostsChargeComplete() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.bt_charge).performClick();
        QuickChargingActivity screen = follow(main, QuickChargingActivity.class).get();
        idle(100);
        // Reaching 100% activates the trickle stage with a 15-minute countdown. After 61 s it
        // reads 14, and charge-complete has not been posted yet.
        battery(99, AC, CHARGING);
        battery(100, AC, CHARGING);
        assertEquals(app.getResources().getColor(R.color.stage_title_active), color(screen, R.id.trickle_title));
        assertEquals("15", text(screen, R.id.text_full_charged_minute));
        idle(61000);
        assertEquals("14", text(screen, R.id.text_full_charged_minute));
        assertNull(shadowOf(nm).getNotification(10033));

        // After the rest of the countdown, notification 10033 is posted with a sound. The screen
        // swaps its mode layout for the complete round and shows the stored finish time as HH:mm.
        idle(15 * 60000);
        Notification n = shadowOf(nm).getNotification(10033);
        assertEquals(app.getString(R.string.charging_complete_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.sound);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_change_complete_round).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.charge_mode_layout).getVisibility());
        long finished = SharedPrefsProvider.getLocalStatShared(app).getLong("trickle_finish_time", 0);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(finished)), text(screen, R.id.charging_current_time));
        // Unplugging at 100% removes the charge-complete notification.
        battery(100, 0, DISCHARGING);
        assertNull(shadowOf(nm).getNotification(10033));
    }

    @Test
    public void lowBatteryNotificationsShowOncePerArmingAndNameTheirCase() throws Exception {
        // The first discharge to 30% posts the low-battery notification. Tapping it opens the
        // saver screen marked low_battery_custom.
        service();
        battery(30, 0, DISCHARGING);
        Intent tap = shadowOf(shadowOf(nm).getNotification(10003).contentIntent).getSavedIntent();
        assertEquals(BatterySaverActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("low_battery_custom", tap.getStringExtra("from"));
        // The notification is cleared, and a further drop to 28% must not post it again.
        nm.cancelAll();
        battery(28, 0, DISCHARGING);
        assertNull(shadowOf(nm).getNotification(10003));
        // Charging up to 50% and then dropping to 35% posts it again. Plugging in at 36% then
        // removes it.
        battery(28, AC, CHARGING);
        battery(50, AC, CHARGING);
        battery(35, 0, DISCHARGING);
        assertNotNull(shadowOf(nm).getNotification(10003));
        battery(36, AC, CHARGING);
        assertNull(shadowOf(nm).getNotification(10003));

        // Discharging to 15% right after that posts nothing. Only the system low-battery broadcast
        // posts it, marked low_battery_system, and a second such broadcast does not.
        battery(15, 0, DISCHARGING);
        assertNull(shadowOf(nm).getNotification(10003));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle(0);
        Notification low = shadowOf(nm).getNotification(10003);
        assertEquals("low_battery_system", shadowOf(low.contentIntent).getSavedIntent().getStringExtra("from"));
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        idle(0);
        assertNull(shadowOf(nm).getNotification(10003));
    }

    @Test
    public void trickleIsSilentWhenTheSettingIsOffAndStopsOnUnplug() throws Exception {
        IBatteryService binder = service();
        // A trickle that starts at 100% and is unplugged after 5 minutes never posts
        // charge-complete, even 15 minutes later.
        battery(100, AC, CHARGING);
        idle(5 * 60000);
        battery(100, 0, DISCHARGING);
        idle(15 * 60000);
        assertNull(shadowOf(nm).getNotification(10033));

        // With the voice setting off, the charge-complete notification that appears after 10.5
        // minutes carries no sound and no vibration.
        binder.setChargeCompleteNotificationVoice(false);
        battery(100, AC, CHARGING);
        idle(10 * 60000 + 30000);
        Notification n = shadowOf(nm).getNotification(10033);
        assertNull(n.sound);
        assertNull(n.vibrate);
        nm.cancelAll();
        // A full status while still plugged in posts nothing new within 16 minutes after the
        // notification is cleared.
        battery(100, AC, BatteryManager.BATTERY_STATUS_FULL);
        idle(16 * 60000);
        assertNull(shadowOf(nm).getNotification(10033));
    }

    @Test
    public void trickleRestartedAt99StopsOnUnplug() throws Exception {
        service();
        battery(100, AC, CHARGING);
        idle(60000);
        // The level falls back to 99 while still charging, and the device is then unplugged. No
        // charge-complete may follow.
        battery(99, AC, CHARGING);
        battery(99, 0, DISCHARGING);
        idle(15 * 60000);
        assertNull(shadowOf(nm).getNotification(10033));
    }

    @Test
    public void protectionTellsOfSlowChargingAndFastDrain() throws Exception {
        IBatteryService binder = service();
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Reports the game as used in the last second, so it is the app that the protection tips
        // name.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(GAME).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // With protection off, charging broadcasts add no overlay.
        battery(50, AC, CHARGING);
        battery(51, AC, CHARGING);
        assertEquals(0, views(wm).size());

        // Once protection is on, a rise to 60 adds nothing. The following 52 while charging shows
        // the slow-charging tip naming the game, and the tip is gone after 7 s.
        binder.setProtectStatus(true);
        battery(60, AC, CHARGING);
        assertEquals(0, views(wm).size());
        battery(52, AC, CHARGING);
        TextView tip = (TextView) views(wm).get(0).findViewById(R.id.txt_uninstall_app_tips);
        assertEquals(app.getString(R.string.protect_app_tips, GAME), tip.getText().toString());
        idle(7000);
        assertEquals(0, views(wm).size());

        // Clears the battery_power rows, so that the discharge readings that follow start fresh.
        DatabaseManager.instance().getDBHelper().getWritableDatabase().delete("battery_power", null, null);
        // Discharging from 80 to 76 shows nothing. At 75 the fast-drain tip naming the game
        // appears.
        battery(80, 0, DISCHARGING);
        battery(76, 0, DISCHARGING);
        assertEquals(0, views(wm).size());
        battery(75, 0, DISCHARGING);
        tip = (TextView) views(wm).get(0).findViewById(R.id.txt_uninstall_app_tips);
        assertEquals(app.getString(R.string.discharging_app_tips, GAME), tip.getText().toString());

        // a tap opens the protect screen with the app picked; its optimize passes it on, back goes home
        views(wm).get(0).performClick();
        // The tap removes the overlay and starts the protect screen.
        assertEquals(0, views(wm).size());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerProtectActivity.class.getName(), open.getComponent().getClassName());
        PowerProtectActivity protect = Robolectric.buildActivity(PowerProtectActivity.class, open).setup().get();
        // The protect screen's optimize starts the saver with the game as ignorePkg, and back from
        // the protect screen starts the home screen.
        protect.findViewById(R.id.progress_layout).performClick();
        Intent saver = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals(GAME, saver.getStringExtra("ignorePkg"));
        protect.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargingScreenTipsOfLowBatteryWithTheAppsToClean() throws Exception {
        // The game is in front here, so the charging screen is built directly rather than opened
        // by the service.
        homeInFront(GAME);
        service();
        ActivityController<QuickChargingActivity> controller = Robolectric.buildActivity(QuickChargingActivity.class).setup();
        QuickChargingActivity screen = controller.get();
        // At 15% while charging, the message count shows 1.
        battery(15, AC, CHARGING);
        assertEquals("1", text(screen, R.id.message_num));
        // Pausing and resuming triggers the tip. The wait on drifter_type 1 shows it has been
        // handled before the layout is checked: the tip is visible and the messages are hidden.
        controller.pause().resume();
        idle(500);
        // the tip counts the apps on its own thread and shows itself from the main looper
        idleUntil(() -> SharedPrefsProvider.getLocalStatShared(app).getInt("drifter_type", 0) == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.drifter_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.messages).getVisibility());

        // Tapping the tip hides it and opens a dialog offering to optimize one item. Its OK button
        // starts an activity marked drifter.
        screen.findViewById(R.id.drifter_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String optimize = ((TextView) dialog.findViewById(R.id.optimize_text)).getText().toString();
        assertTrue(optimize, optimize.startsWith("Optimize 1 items"));
        assertEquals(View.GONE, screen.findViewById(R.id.drifter_layout).getVisibility());
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("drifter", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        // After the tip has been used, another pause and resume must leave it hidden.
        controller.pause().resume();
        idle(500);
        assertEquals(View.GONE, screen.findViewById(R.id.drifter_layout).getVisibility());
    }

    @Test
    public void boostChargingSettingGatesTheScreenAndIsRelayed() throws Exception {
        // With the game in front, charging must not open the quick-charging screen.
        homeInFront(GAME);
        IBatteryService binder = service();
        battery(40, AC, CHARGING);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The launcher is now in front, but with boost charging switched off through the binder,
        // plugging in still opens nothing.
        homeInFront(LAUNCHER);
        battery(41, 0, DISCHARGING);
        binder.setBoostChargingSwitcher(false);
        battery(41, AC, CHARGING);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The launch broadcast makes the service relay the boost setting. The last broadcast sent
        // must carry it as false.
        app.sendBroadcast(new Intent("com.eightytechnology.powerclean.launch"));
        idle(0);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent relay = sent.get(sent.size() - 1);
        assertEquals("com.fentedex.battery.boost_chargine_status", relay.getAction());
        assertFalse(relay.getBooleanExtra("boostChargingOpen", true));
    }
}
