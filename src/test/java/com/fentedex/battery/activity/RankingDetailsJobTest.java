/*
 * Seeds the usage, power and stat tables through ItemDaoFactory, then reads what the ranking,
 * consumption and details screens build from them. The ranking test stores per-uid energy rows and
 * checks which installed apps rank and in what order. It then adds a power point from yesterday
 * and replays a service connection to force the power graphs to rebuild. The details test sends
 * one battery broadcast and stores two preferences, then checks each details page's rows. Small
 * builders create the beans, and rows() flattens list items into "name text" strings for
 * comparison.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.activity.center.BatteryInfoFragment;
import com.fentedex.battery.activity.center.CenterFragment;
import com.fentedex.battery.activity.center.PowerDetailFragment;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.bean.PackageEntry;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.BatteryStat;
import com.fentedex.battery.model.database.BatteryStatDao;
import com.fentedex.battery.model.database.BatteryUsageDatabase;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.dialog.PowerTipDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drain ranking, its graphs and today's consumption; the battery details pages. */
public class RankingDetailsJobTest extends AppHost {
    private static final String MAPS = "com.example.rank.maps", MAIL = "com.example.rank.mail", NOTES = "com.example.detail.notes";
    /**
     * One day in milliseconds, used to date rows to yesterday.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void rankingOrdersInstalledAppsByStoredEnergyAndTodayListsTodaysStatRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, MAPS, "Maps");
        install(app, MAIL, "Mail");
        MainActivity main = start().get();
        // one row per uid, as the service stores them; a reinstalled app has two uids
        BatteryUsageDatabase usage = (BatteryUsageDatabase) ItemDaoFactory.getInstance().createItemDao(1);
        // A uid -1 row with an empty package belongs to no installed app and must not be ranked.
        usage.saveItem(bean(-1, "", 2000));
        usage.saveItem(bean(10201, MAPS, 300));
        usage.saveItem(bean(10202, MAIL, 500));
        // This app's own row and the uninstalled "gone" package hold the top energies, yet both
        // must stay out of the ranking.
        usage.saveItem(bean(10203, "com.fentedex.battery", 900));
        usage.saveItem(bean(10204, "com.example.rank.gone", 800));
        // Second uids of reinstalled apps; the ranking adds them to the first rows: Mail 500 + 70
        // = 570, Maps 300 + 40 = 340.
        usage.saveItem(bean(10205, MAPS, 40));
        usage.saveItem(bean(10206, MAIL, 70));
        BatteryPowerDao power = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
        power.saveItem(point(System.currentTimeMillis(), 60));
        BatteryStatDao stats = (BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2);
        // Yesterday's stat; its large Maps figure must not reach today's list.
        stats.saveItem(stat(System.currentTimeMillis() - DAY, "{\"10201\":\"" + MAPS + ":900\"}"));
        stats.saveItem(stat(System.currentTimeMillis(), "{\"10201\":\"" + MAPS + ":39\",\"10202\":\"" + MAIL + ":78\"}"));
        // Today's stats give Maps 39 + 30 = 69 and Mail 78, while uid 1000 "android" is not an
        // installed app. The shown mAh keep that ratio: 20.00 × 69 / 78 = 17.69.
        stats.saveItem(stat(System.currentTimeMillis(), "{\"10201\":\"" + MAPS + ":30\",\"1000\":\"android:500\"}"));

        main.findViewById(R.id.bt_rank).performClick();
        RankingActivity ranking = follow(main, RankingActivity.class).get();
        idleUntil(() -> ranking.findViewById(R.id.loading_layout_ranking).getVisibility() == View.GONE);

        List<String> ranked = new ArrayList<String>();
        for (Object entry : ranking.rankingList) ranked.add(((PackageEntry) entry).packageName);
        // Mail ranks first with 570 against Maps' 340.
        assertEquals(Arrays.asList(MAIL, MAPS), ranked);
        assertEquals(View.GONE, ranking.findViewById(R.id.loading_layout_ranking).getVisibility());
        // With power points from only one day, the second page indicator stays hidden.
        assertEquals(View.GONE, ranking.pointOne.getVisibility());
        // with a row of yesterday's, a new connection (the service restarted) redraws the shown header:
        // yesterday's and today's graphs, opened on today
        power.saveItem(point(System.currentTimeMillis() - DAY, 80));
        ViewPager pager = (ViewPager) ranking.findViewById(R.id.vp_power);
        // Keeps the current adapter so the wait below can tell when a new one replaces it.
        Object shown = pager.getAdapter();
        // Hands the connection a binder from the remote service, as a fresh bind would, which
        // makes the header reload the power points.
        ranking.serviceConnection.onServiceConnected(null, remoteService.onBind(new Intent()));
        idleUntil(() -> pager.getAdapter() != shown);
        // Two pages, yesterday and today, now that points span two days.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, ranking.pointOne.getVisibility());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        // The header is captioned with today's date in yyyy-MM-dd, showing that the pager opened
        // on today's page.
        assertEquals(app.getString(R.string.power_change) + today, ranking.timeText.getText().toString());
        pager.findViewById(R.id.power_graph).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PowerTipDialog);

        ranking.findViewById(R.id.today_text).performClick();
        ConsumptionHomeActivity consumption = follow(ranking, ConsumptionHomeActivity.class).get();
        idle(0);
        assertEquals(Arrays.asList("Mail 20.00 mAh", "Maps 17.69 mAh"), rows(((ListView) consumption.findViewById(R.id.list)).getAdapter()));
    }

    @Test
    public void detailsPagesShowTheBatteryBroadcastAndTodaysUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, NOTES, "Notes");
        // Capacity is stored as a string, 3000 mAh; temperature_type "1" makes the page show
        // Fahrenheit.
        SharedPrefsProvider.getLocalStatShared(app).edit().putString("battery_capacity", "3000").commit();
        SharedPrefsProvider.getLocalSettingShared(app).edit().putString("temperature_type", "1").commit();
        // Temperature 310 is in tenths: 31.0 °C is 87.8 °F, shown truncated as 87°F. Voltage 4000
        // mV is shown as 4.0V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        MainActivity main = start().get();
        BatteryStatDao stats = (BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2);
        stats.saveItem(stat(System.currentTimeMillis(), "{\"10301\":\"" + NOTES + ":80\"}"));

        main.findViewById(R.id.details_layout).performClick();
        DetailsActivity details = follow(main, DetailsActivity.class).get();
        // Lets the pager's fragments create their views and fill their lists.
        idle(500);

        ListView info = (ListView) fragment(details, BatteryInfoFragment.class).getView().findViewById(R.id.info_center_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < info.getAdapter().getCount(); i++) {
            shown.add(((TextView) info.getAdapter().getView(i, null, info).findViewById(R.id.device_item_desc)).getText().toString());
        }
        // Remaining charge is 3000 × 45 / 100 = 1350 mAh.
        assertEquals(Arrays.asList(app.getString(R.string.battery_health_status_good), "87°F", "3000mAh", "1350mAh", "4.0V"),
                shown.subList(0, 5));
        // estimated times from the remaining 1350 mAh, audio (row 3) with this platform's profile keys
        ListView times = (ListView) fragment(details, PowerDetailFragment.class).getView().findViewById(R.id.info_center_list);
        assertEquals("", ((DetailItemBean) times.getAdapter().getItem(3)).description);
        // today's use in mAh at the voltage the info page published, loaded on the page's thread
        ListView usage = (ListView) fragment(details, CenterFragment.class).getView().findViewById(R.id.info_center_list);
        // The usage list is filled on the page's own thread and only shown once loaded.
        idleUntil(() -> usage.getVisibility() == View.VISIBLE);
        // Notes' 80, the sole row, is shown as 20.00 mAh.
        assertEquals(Arrays.asList("Notes 20.00 mAh"), rows(usage.getAdapter()));
    }

    /**
     * Turns each DetailItemBean into its name and text joined by one space, in adapter order.
     */
    private static List<String> rows(Adapter list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((DetailItemBean) list.getItem(i)).name + " " + ((DetailItemBean) list.getItem(i)).text);
        }
        return rows;
    }

    /**
     * Returns the first attached fragment of the given type; if none is attached, it fails the
     * test naming that type.
     */
    private static Fragment fragment(DetailsActivity details, Class<?> type) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Installs a labelled package without setting a uid, which is enough for label lookup by
     * package name.
     */
    private static void install(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The package is used as both name and packageName; currentEnergy is what the ranking adds up
     * per package.
     */
    private static BatteryBean bean(int uid, String pkg, long energy) {
        BatteryBean b = new BatteryBean();
        b.uid = uid;
        b.name = pkg;
        b.packageName = pkg;
        b.currentEnergy = energy;
        return b;
    }

    private static BatteryPowerBean point(long time, int percent) {
        BatteryPowerBean p = new BatteryPowerBean();
        p.timestamp = time;
        p.percentage = percent;
        return p;
    }

    /**
     * statName carries a JSON map from uid to "package:value", and endTime decides which day the
     * row counts for.
     */
    private static BatteryStat stat(long time, String json) {
        BatteryStat s = new BatteryStat();
        s.endTime = time;
        s.statName = json;
        return s;
    }
}
