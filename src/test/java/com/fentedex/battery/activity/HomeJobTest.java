/*
 * Checks home-screen behaviour against the test server. A base-stats upload that an earlier
 * process left flagged as in progress still gets sent. The brightness and timeout toggles step
 * through fixed cycles in system settings, and the drawer rows open their screens. The rate dialog
 * shows at three cleans, and back needs two presses to quit. Each test starts the app through
 * AppHost and reads its results from shared preferences, Settings.System, view state or
 * Robolectric's shadows.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.rate.AppRater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeJobTest extends AppHost {
    @Rule
    public final TestRule server = SERVER;

    @Test
    public void baseStatsAreSentThoughAnEarlierProcessDiedWhileSendingThem() throws Exception {
        SharedPreferences local = SharedPrefsProvider.getLocalStatShared(RuntimeEnvironment.getApplication());
        // A leftover in-progress flag; resetting sPostStarted to false stands for a fresh process,
        // and the test expects start-up to send the stats despite the flag.
        local.edit().putBoolean("isPostingBaseData_no15", true).commit();
        BaseActivity.sPostStarted = false; // a new process
        start();
        // The day stamp appears once the send has completed, and it must equal today's day-of-year
        // as CommonUtils computes it.
        idleUntil(() -> local.contains("used_day_base_no15"));
        assertEquals(CommonUtils.getTodayDayInYear(), local.getInt("used_day_base_no15", 0));
    }

    @Test
    public void brightnessAndTimeoutStepThroughTheirCycles() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Starts in automatic mode with a 30 s timeout, so the first brightness tap leaves auto
        // for the lowest level, and the timeout cycle starts from a value outside its list.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        MainActivity main = start().get();
        ImageView icon = (ImageView) main.findViewById(R.id.toggle_brightness_img);
        // Each tap advances one step: 26, 127, 255, then back to automatic. The fourth tap writes
        // 26 again, so the raw brightness can't tell auto from low, and the mode is checked
        // separately.
        int[] levels = {26, 127, 255, 26};
        int[] icons = {R.drawable.settings_app_screen_low, R.drawable.settings_app_screen_mid,
                R.drawable.settings_app_screen_high, R.drawable.settings_app_screen_auto};
        for (int i = 0; i < levels.length; i++) {
            main.findViewById(R.id.toggle_brightness).performClick();
            assertEquals(levels[i], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(i == 3, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // getCreatedFromResId tells which drawable resource the icon was last set from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(main.getString(R.string.set_screen_auto), ShadowToast.getTextOfLatestToast());

        // From 30 s the first tap goes to 15 s, then to 60 s and 30 min, and back round to 15 s,
        // whose toast is checked last.
        int[] timeouts = {15000, 60000, 1800000, 15000};
        for (int timeout : timeouts) {
            main.findViewById(R.id.toggle_timeout).performClick();
            assertEquals(timeout, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
        }
        assertEquals(main.getString(R.string.timeout_set_to_15s), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.record_linear).performClick();
        // The ranking screen only has to be the next activity started; its contents aren't
        // inspected here.
        follow(main, RankingActivity.class);
        main.findViewById(R.id.about_linear).performClick();
        AboutActivity about = follow(main, AboutActivity.class).get();
        assertEquals(main.getString(R.string.app_name), ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void rateDialogAtThreeCleansAndBackTwiceExits() throws Exception {
        // Preset before start so the count is already three when home opens; showing the dialog
        // resets it to 0.
        AppRater.setCleanTimes(RuntimeEnvironment.getApplication(), 3);
        MainActivity main = start().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(0, AppRater.getCleanTimes(main));
        dialog.dismiss();

        // The first back press only warns with a toast and leaves the activity running; only the
        // second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.quithint), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
