/*
 * Runs the battery-saver job end to end on a faked device. runApps installs two third-party apps
 * reported as running and a 3000 mAh battery at 57%. openSaver goes from home through the optimize
 * button and waits for the scan, and scannedApps reads the scanned package names back out of the
 * first clean group. The tests check the header figures and the setting rows, and that a normal
 * clean force-stops the apps and changes the chosen settings. White-listed or passed-in packages
 * must be left out of later scans. A strong clean first asks for the accessibility service, then
 * walks through each app's details screen.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.bean.CountBean;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.bean.ItemListBean;
import com.fentedex.battery.service.PowerBatteryAccessibilityService;
import com.fentedex.battery.tree.TreeContainer;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The optimize job: home's optimize button, the scan, the normal clean, the result, the white list. */
public class OptimizeJobTest extends AppHost {
    /**
     * The packages runApps installs; the scan lists GAME before CHAT.
     */
    private static final String CHAT = "com.example.chat", GAME = "com.example.game";

    @Test
    public void scanListsRunningAppsAndSettingsThenNormalCleanActsOnThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth on, a two-minute timeout and master sync on, so each of these appears as a
        // setting row the scan offers to change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ContentResolver.setMasterSyncAutomatically(true);
        BatterySaverActivity saver = openSaver(app);

        // 57% comes from the sticky broadcast in runApps, and 3000 mAh × 57 / 100 = 1710 mAh
        // remaining.
        assertEquals("57%", ((TextView) saver.headerView.findViewById(R.id.energy_percent)).getText().toString());
        assertFalse(((TextView) saver.headerView.findViewById(R.id.estimate_time)).getText().toString().isEmpty());
        assertEquals(1710, saver.remainingCapacity);
        // while trickle charging, the charger's countdown (minutes) sets the "full by" time
        app.sendBroadcast(new Intent("update_countdown_action").putExtra("countdown_extra", 15));
        idle(0);
        // 15 minutes is 900000 ms ahead of now, formatted as HH:mm in the English locale.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + 900000)),
                ((TextView) saver.headerView.findViewById(R.id.estimate_time)).getText().toString());
        assertEquals(Arrays.asList(GAME, CHAT), scannedApps(saver));
        // bluetooth, auto-brightness (off), screen timeout, sync: each chosen by a tap on its row
        List<Integer> codes = new ArrayList<Integer>();
        // Walks the flattened tree and skips section headers; only rows with a positive optionCode
        // are tapped here as setting rows.
        for (int pos = 0; pos < saver.groupAdapter.getCount(); pos++) {
            Object node = saver.groupAdapter.getItem(pos);
            if (!saver.groupAdapter.isSectionHeader(pos) && ((ItemListBean) ((TreeNode) node).getContent()).optionCode > 0) {
                codes.add(((ItemListBean) ((TreeNode) node).getContent()).optionCode);
                saver.groupAdapter.getView(pos, null, saver.listView).findViewById(R.id.action_layout).performClick();
            }
        }
        // The setting rows appear in the order 2, 4, 3, 5: bluetooth, auto-brightness, screen
        // timeout, sync.
        assertEquals(Arrays.asList(2, 4, 3, 5), codes);

        saver.findViewById(R.id.bt_Normal).performClick();
        // The normal clean runs in timed steps, so the clock runs on 3 s before the result screen
        // is expected.
        idle(3000);
        SaveResultActivity result = follow(saver, SaveResultActivity.class).get();
        assertTrue(result.getIntent().getLongExtra("save_time", 0) > 0);
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isPackageForceStopped(CHAT));
        assertTrue(shadowOf(am).isPackageForceStopped(GAME));
        // getBackgroundPackage returns the package of the last killBackgroundProcesses call, so
        // CHAT was handled after GAME.
        assertEquals(CHAT, shadowOf(am).getBackgroundPackage());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The timeout drops from 120000 to 30000, and automatic brightness, which was off, is
        // switched on.
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
    }

    @Test
    public void whiteListedAppIsLeftOutOfTheScanUntilRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatterySaverActivity saver = openSaver(app);

        // tap the chat icon, then "add to white list" in its dialog
        saver.groupAdapter.getGridViewAdapter().getView(1, null, saver.listView).performClick();
        // The icon tap on CHAT, grid position 1 after GAME, opened this dialog; its add row puts
        // CHAT on the white list, and the open scan drops it at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.battery_saver_dialog_add_layout).performClick();
        idle(0);
        assertEquals(Arrays.asList(GAME), scannedApps(saver));
        assertTrue(saver.powerService.findAllWhiteListPkgName().contains(CHAT));

        // a new scan leaves out the white-listed app and the one the protect screen names
        BatterySaverActivity rescan = scanned(Robolectric.buildActivity(BatterySaverActivity.class,
                new Intent(app, BatterySaverActivity.class).putExtra("ignorePkg", GAME)).setup().get());
        // Empty: CHAT is white-listed, and GAME is named by the ignorePkg extra.
        assertEquals(0, scannedApps(rescan).size());
        // nothing picked: the toast asks for a pick and the screen stays
        rescan.findViewById(R.id.bt_Normal).performClick();
        idle(3000);
        assertEquals(app.getString(R.string.activity_savebattery_no_item), ShadowToast.getTextOfLatestToast());
        assertFalse(rescan.isFinishing());

        // removing it in the ignore list brings it back into the open scan
        saver.findViewById(R.id.action_bar_root).performClick();
        AppIgnoreListActivity ignore = follow(saver, AppIgnoreListActivity.class).get();
        idle(0);
        // Row 0 is CHAT, the only white-listed package, and its ok layout removes it from the
        // list.
        ignore.adapter.getView(0, null, (ListView) ignore.findViewById(R.id.list)).findViewById(R.id.white_list_item_ok_layout).performClick();
        idle(0);
        assertFalse(saver.powerService.findAllWhiteListPkgName().contains(CHAT));
        // The first saver screen is still open, and it rescans and lists CHAT again after GAME.
        assertEquals(Arrays.asList(GAME, CHAT), scannedApps(saver));
    }

    @Test
    public void strongCleanNeedsTheAccessibilityService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatterySaverActivity saver = openSaver(app);

        // service off: the dialog asks for it, OK opens the accessibility settings
        saver.findViewById(R.id.bt_Strong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // The next started activity is read from the application's shadow, because the dialog
        // starts the settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // service on: the boost window opens each app's details screen in turn, then the result
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, PowerBatteryAccessibilityService.class).flattenToString());
        // ENABLED_ACCESSIBILITY_SERVICES now names the service's flattened component, so this
        // second tap skips the dialog.
        saver.findViewById(R.id.bt_Strong).performClick();
        // 15 s of clock lets the boost window step through every app before it starts the result
        // screen.
        idle(15000);
        List<String> opened = new ArrayList<String>();
        // Drains every activity the saver started. Details screens are told apart by the package
        // name in their data URI, and the result screen by its component class.
        for (Intent next; (next = shadowOf(saver).getNextStartedActivity()) != null; ) {
            opened.add(next.getData() != null ? next.getData().getSchemeSpecificPart() : next.getComponent().getClassName());
        }
        Collections.reverse(opened); // Robolectric hands out the latest first
        assertEquals(Arrays.asList(GAME, CHAT, SaveResultActivity.class.getName()), opened);
        // both stopped apps are kept out of a new scan
        BatterySaverActivity rescan = scanned(Robolectric.buildActivity(BatterySaverActivity.class).setup().get());
        // Empty: neither force-stopped app comes back, and no ignorePkg is passed this time.
        assertEquals(0, scannedApps(rescan).size());
    }

    /** Home → optimize button → the battery saver, its scan done. */
    private static BatterySaverActivity openSaver(Application app) throws Exception {
        // The faked apps and battery must be in place before start, so that both the home screen
        // and the scan see them.
        runApps(app);
        MainActivity main = start().get();
        main.findViewById(R.id.optimize_button).performClick();
        return scanned(follow(main, BatterySaverActivity.class).get());
    }

    /** The scan runs on its own thread; its result reaches the screen through the main looper. */
    private static BatterySaverActivity scanned(BatterySaverActivity saver) throws Exception {
        idle(2000);
        // idle(2000) alone can leave the scan's thread unfinished; the wait ends once its result
        // has set groupAdapter on the main thread.
        idleUntil(() -> saver.groupAdapter != null);
        return saver;
    }

    private static List<String> scannedApps(BatterySaverActivity saver) {
        // Group 0 holds the scanned apps; its first child's ItemListBean items are the app
        // entries.
        TreeContainer group = (TreeContainer) saver.cleanGroups.get(0);
        List<String> pkgs = new ArrayList<String>();
        // When the group's CountBean count is not 0, this returns an empty list without reading
        // any items.
        if (((CountBean) group.getContent()).count != 0) return pkgs;
        for (Object o : ((ItemListBean) ((TreeNode) group.getItems().get(0)).getContent()).items) {
            pkgs.add(((ExtendedItemBean) o).packageName);
        }
        return pkgs;
    }

    /** Two third-party apps running (GAME as a process, CHAT as a service), a 3000 mAh battery at 57 %. */
    private static void runApps(Application app) {
        // Each package gets an ApplicationInfo with the same package name, so lookups by package
        // find a matching application.
        for (String pkg : new String[] {CHAT, GAME}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // GAME is reported as a process with pid 1001 and CHAT only as a running service in pid
        // 1002, so both sources must be read for both apps to be listed.
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(GAME, 1001, null)));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(CHAT, CHAT + ".SyncService");
        service.pid = 1002;
        shadowOf(am).setServices(Arrays.asList(service));
        // Capacity 3000 at level 57 gives the 1710 mAh remaining checked in the first test.
        SharedPrefsProvider.getLocalStatShared(app).edit().putString("battery_capacity", "3000").commit();
        // Sticky, so the saver still reads this level when it registers later; scale 100 makes 57
        // a percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
    }
}
