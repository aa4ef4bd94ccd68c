/*
 * Exercises the power-protect screen end to end under Robolectric, starting from home's protect
 * row. The sampling test fakes a power profile, a battery broadcast and five running apps. Each
 * app is backed by a real shell process, so the app's sampler can measure actual CPU time. The
 * other test flips the usage-stats app op and checks the protect_status preference after each
 * start or stop click. The processes list is shared: process() fills it before the activity
 * starts, and endProcesses destroys every entry after each test.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.os.PowerProfile;
import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.background.BackgroundJobTest;
import com.fentedex.battery.model.adapter.PowerUsageAdapter;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/** The power protection job: home's protect row, live per-app power, protection on and off. */
public class ProtectJobTest extends AppHost {
    /**
     * Every host process started by process(). The busy loops never end on their own, so they are
     * kept here to be destroyed after the test.
     */
    private final List<Process> processes = new ArrayList<Process>();

    @After
    public void endProcesses() {
        // Runs after every test, failed ones included, so no shell loop outlives the test that
        // started it.
        for (Process p : processes) p.destroy();
    }

    @Test
    public void sampleListsAppsUsingPowerHighestFirstWithoutThisApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's power profile: 100 mA for a busy CPU
        XmlPullParser profile = Xml.newPullParser();
        // Only cpu.active is defined; every other profile key is left absent.
        profile.setInput(new StringReader("<device name='Android'><item name='cpu.active'>100</item></device>"));
        // Loads this XML through PowerProfile's test hook, so power figures are derived from the
        // 100 for cpu.active.
        new PowerProfile().initForTesting(profile);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // The only busy loop, so the game gains the CPU time that should rank it first.
        running.add(process(app, 10101, "com.example.game", "Game", "while :; do :; done"));
        // This app's own package with a null label, so process() maps its uid but does not install
        // it. The list must still leave it out: five processes give four rows.
        running.add(process(app, 10102, "com.fentedex.battery", null, "while :; do :; done"));
        // Three near-idle apps with uids 10103 to 10105, whose sleeping processes use almost no
        // CPU.
        for (int i = 0; i < 3; i++) running.add(process(app, 10103 + i, "com.example.app" + i, "App" + i, "exec sleep 60"));
        // The ActivityManager shadow now reports these five as the running processes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
        // Level 57 of scale 100 is what the screen must show as "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        // today's stats went out already: no upload thread's SystemClock.sleep moves the clock under the sample's window
        SharedPrefsProvider.getRemoteStatShared(app).edit().putInt("used_day", CommonUtils.getTodayDayInYear()).commit();

        MainActivity main = start().get();
        main.findViewById(R.id.protect_layout).performClick();
        PowerProtectActivity protect = follow(main, PowerProtectActivity.class).get();
        // Runs the posted tasks so the stat tasks take their baseline before the game's CPU is
        // measured.
        idle(0);
        // the stat tasks took their baseline; the game uses 100 ms of CPU in the window, then the sample runs on its thread
        Process game = processes.get(0);
        // CPU milliseconds the game's process has used so far; the wait below measures growth from
        // this baseline.
        long from = BackgroundJobTest.cpuMs(game);
        idleUntil(() -> BackgroundJobTest.cpuMs(game) - from >= 100);
        // Lets 2000 ms of scheduled work pass; the loading layout going GONE then marks the
        // finished sample.
        idle(2000);
        idleUntil(() -> protect.findViewById(R.id.loading_layout).getVisibility() == View.GONE);

        assertEquals("57%", protect.batteryLevelText.getText().toString());
        // The ListView is found under appcompat's checkbox id and wraps its data in a
        // HeaderViewListAdapter, so the PowerUsageAdapter is unwrapped from it.
        PowerUsageAdapter list = (PowerUsageAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) protect
                .findViewById(android.support.v7.appcompat.R.id.checkbox)).getAdapter()).getWrappedAdapter();
        assertEquals(4, list.getCount());
        assertEquals("Game", list.getItem(0).name);
        assertTrue(list.getItem(0).maxValue > 6.4); // measured, not the stand-in for sums under 6
        // Rows 1 to 3 must be the App rows, with maxValue never rising from one row to the next,
        // which proves the order is highest first.
        for (int i = 1; i < 4; i++) {
            assertTrue(list.getItem(i).name.startsWith("App"));
            assertTrue(list.getItem(i - 1).maxValue >= list.getItem(i).maxValue);
        }
        double sum = 0;
        for (int i = 0; i < 4; i++) sum += list.getItem(i).maxValue;
        // The screen's total must equal the sum of the four rows; the 1e-6 tolerance absorbs
        // double rounding.
        assertEquals(sum, protect.totalPower, 1e-6);

        // a row opens the app's dialog under the label the sample gave it
        list.getView(0, null, null).performClick();
        assertEquals("Game", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header_text)).getText().toString());
    }

    @Test
    public void startAndStopProtectionChangeWhatChargeReceiverReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo usageScreen = new ResolveInfo();
        usageScreen.activityInfo = new ActivityInfo();
        usageScreen.activityInfo.packageName = "com.android.settings";
        usageScreen.activityInfo.name = "UsageAccessSettings";
        // Registers a settings activity for ACTION_USAGE_ACCESS_SETTINGS, so the permission
        // request has somewhere to go.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), usageScreen);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED means this app lacks usage access when the screen opens.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);

        MainActivity main = start().get();
        main.findViewById(R.id.protect_layout).performClick();
        ActivityController<PowerProtectActivity> controller = follow(main, PowerProtectActivity.class);
        PowerProtectActivity protect = controller.get();
        idle(0);

        // without usage access, start asks for it first
        protect.findViewById(R.id.start_protect_text).performClick();
        // Confirms the permission dialog, which should launch the usage-access settings intent
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(protect).getNextStartedActivity().getAction());
        // Asking for access alone must not switch protection on.
        assertFalse(protectStatus(app));

        // granted there, protection is on when the screen comes back
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Pausing and resuming stands in for returning from settings; resume re-reads the
        // now-allowed op and switches protection on.
        controller.pause().resume();
        assertTrue(protectStatus(app));
        assertEquals(app.getString(R.string.under_protect), ((TextView) protect.findViewById(R.id.protect_status_text)).getText().toString());

        // Stop and start then flip the flag directly, since access is already granted.
        protect.findViewById(R.id.stop_protect_text).performClick();
        assertFalse(protectStatus(app));

        protect.findViewById(R.id.start_protect_text).performClick();
        assertTrue(protectStatus(app));
    }

    private static boolean protectStatus(Application app) {
        // The flag the charge receiver reads; an absent key counts as off.
        return SharedPrefsProvider.getRemoteSettingShared(app).getBoolean("protect_status", false);
    }

    /** An installed app with uid and label, running as a real host process that runs the given shell loop. */
    private ActivityManager.RunningAppProcessInfo process(Application app, int uid, String pkg, String label, String command) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        // A null label skips installing, yet the uid-to-package mapping below is still set for
        // every process.
        if (label != null) shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        // A real host process running the command through sh -c, so its CPU time actually accrues.
        Process p = new ProcessBuilder("sh", "-c", command).start();
        processes.add(p);
        // The real pid, narrowed to int, is paired with the package and uid that the sampler maps
        // back to an app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, (int) p.pid(), new String[] {pkg});
        process.uid = uid;
        return process;
    }
}
