/*
 * Fills the test server with uploads from two other phone ids and lets this phone upload its own
 * device info and a day's saving. It then opens the ranking screen from home and checks the list
 * order and the row texts. A second test stops the server to show the error state, then restarts
 * it and checks that a tap retries. Uploads are told apart by the ANDROID_ID set before each
 * request. waitFor counts the posts the server has received per action.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.bean.ApkInfoBean;
import com.fentedex.battery.bean.UsageRecord;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.remote.ServerReporter;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import server.AppServer;

/** The saver leaderboard from the home screen's button, against the replacement server. */
public class LeaderboardJobTest extends AppHost {
    final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule server = SERVER;

    /** Another phone's uploads, made by the app's own request builders under that phone's id. */
    void uploadAs(String aid, String model, long savedSeconds) {
        // Setting ANDROID_ID first is what makes the uploads that follow count as another phone's.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, aid);
        ApkInfoBean device = new ApkInfoBean();
        device.name = model;
        device.percent = 3000;
        BatteryServerApi.sendDeviceInfoToServer(app, device);
        UsageRecord saving = new UsageRecord();
        saving.seconds = savedSeconds;
        ServerReporter.sendSaveTimeInfoToServer(app, saving, SharedPrefsProvider.getRemoteStatShared(app));
        ServerReporter.sendAverPowerToServer(app, 360, SharedPrefsProvider.getRemoteStatShared(app));
    }

    static void waitFor(String action, int count) throws Exception {
        // Waits for at least count posts, then asserts exactly count, so an extra post also fails
        // the test.
        idleUntil(() -> AppServer.start().posts(action).size() >= count);
        assertEquals(count, AppServer.start().posts(action).size());
    }

    static String rowText(ListAdapter adapter, ListView list, int position, int id) {
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    SaverRankListActivity openLeaderboard(MainActivity main) throws Exception {
        main.findViewById(R.id.saver_ranking).performClick();
        SaverRankListActivity ranking = follow(main, SaverRankListActivity.class).get();
        // The list loads over the network, and the screen is ready once the loading layout stops
        // being visible, whether it then shows data or the error.
        idleUntil(() -> ranking.loadingLayout.getVisibility() != View.VISIBLE);
        return ranking;
    }

    @Test
    public void leaderboardRanksTheUploadedSavings() throws Exception {
        uploadAs("phone-b", "Phone B", 300);
        uploadAs("phone-c", "Phone C", 1200);
        // Switched back before start, so this phone's own uploads go under its own id rather than
        // Phone C's.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
        MainActivity main = start().get();
        // Three device-info posts: Phone B's, Phone C's, and this phone's own at start.
        waitFor("upload_device_info", 3);
        BatterySaverResultBean yesterday = new BatterySaverResultBean();
        yesterday.currentSaveTime = 600000;
        // Dated one day back in MM-dd-yyyy form, so the heartbeat has a completed day's saving to
        // report.
        yesterday.date = new SimpleDateFormat("MM-dd-yyyy").format(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY);
        BatteryServiceStub.asInterface(remoteService.onBind(null)).saveBatterySaverResult(yesterday);
        // The heartbeat broadcast is what makes the app upload; without it the power_static count
        // stays at two.
        app.sendBroadcast(new Intent("com.fentedex.battery_HeartBeatAction"));
        waitFor("power_static", 3);

        SaverRankListActivity ranking = openLeaderboard(main);
        ListAdapter adapter = ranking.rankList.getAdapter();
        // One header row plus three phones; row 0 holds the total, so the phone rows start at
        // position 1.
        assertEquals(4, adapter.getCount());
        assertEquals("Total CERs saved: 136mg", rowText(adapter, ranking.rankList, 0, R.id.total_cers_text));
        // Ranked by saved time, largest first: Phone C with 1200 s, this phone, then Phone B with
        // 300 s.
        String[] names = {"Phone C", Build.MODEL, "Phone B"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], rowText(adapter, ranking.rankList, i + 1, R.id.user_name));
            assertEquals(String.valueOf(i + 1), rowText(adapter, ranking.rankList, i + 1, R.id.ranking));
        }
        // Phone C's 1200 s divided by 60 gives the 20 min shown.
        assertEquals("Saved 20 min", rowText(adapter, ranking.rankList, 1, R.id.save_min));
        assertTrue(ranking.hasUserData);

        adapter.getView(1, null, ranking.rankList).findViewById(R.id.more).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestShowsErrorAndTapRetries() throws Exception {
        MainActivity main = start().get();
        // Stopped after start, so home's start-up requests are unaffected and only the ranking
        // request fails.
        AppServer.stop();
        SaverRankListActivity ranking = openLeaderboard(main);
        assertEquals(View.VISIBLE, ranking.errorText.getVisibility());
        assertEquals(View.GONE, ranking.dataView.getVisibility());
        assertEquals("Loading failed. Tap to retry", ranking.errorText.getText().toString());

        AppServer.start();
        ranking.errorText.performClick();
        // The tap shows the loading layout at once, before the retried request has finished.
        assertEquals(View.VISIBLE, ranking.loadingLayout.getVisibility());
        idleUntil(() -> ranking.loadingLayout.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, ranking.errorText.getVisibility());
        assertEquals(View.VISIBLE, ranking.dataView.getVisibility());
        assertEquals(1, AppServer.start().posts("rank_list").size());
        assertNotNull(ranking.rankList.getAdapter());
    }
}
