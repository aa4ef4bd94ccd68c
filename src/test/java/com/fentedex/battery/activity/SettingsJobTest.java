/*
 * Drives the settings screen end to end and checks that each change reaches the remote service's
 * preferences and the screens that read them. The static helpers open settings from the home
 * screen's drawer, read the remote preferences and search a view tree for a text. The first test
 * flips each checkbox and waits for the remote copy to change. The second switches the temperature
 * unit and checks the notification, the home screen and the details screen. The third runs under a
 * German locale and follows the language picker through to the locale-change broadcast.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.StartTest;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.preference.LionShoutDialogPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/** Settings, language and about, reached from the home screen's drawer. */
public class SettingsJobTest extends AppHost {
    /**
     * Clicks the drawer's settings entry on the given home activity and returns the settings
     * activity that the click started, already built by follow.
     */
    static SettingsActivity settings(MainActivity main) {
        main.findViewById(R.id.settings_linear).performClick();
        return follow(main, SettingsActivity.class).get();
    }

    /**
     * Opens the remote service's settings preferences on the application context. The tests
     * compare these against the local preferences to prove that a change crossed from the local
     * service to the remote one.
     */
    static SharedPreferences remote() {
        return SharedPrefsProvider.getRemoteSettingShared(RuntimeEnvironment.getApplication());
    }

    /**
     * Searches depth-first through the view tree and returns true as soon as any TextView's text
     * equals the given string exactly. A leaf that is not a TextView, or a ViewGroup with no match
     * beneath it, yields false.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // The instanceof test sits in the loop condition, so for a plain View the body never runs
        // and the recursion stops there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void checkboxesReachTheService() throws Exception {
        SettingsActivity settings = settings(start().get());
        // Each local key and the remote key at the same index name one setting. Two of the
        // settings use a different key on the remote side.
        String[] keys = {"notification", "boost_charging", "time_format", "change_complete_notification_voice", "app_usage_notification"};
        String[] remoteKeys = {"notification", "boost_charging", "time_format", "charge_complete_voice_type", "app_usage_notification_type"};
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference pref = (CheckBoxPreference) settings.findPreference(keys[i]);
            boolean was = pref.isChecked();
            pref.performClick(settings.getPreferenceScreen());
            // the local service hands each change to the remote one on the event bus's thread
            String remoteKey = remoteKeys[i];
            // The remote default is the old value, so the wait ends only once the remote key holds
            // the flipped value. A missing key therefore does not end it early.
            idleUntil(() -> remote().getBoolean(remoteKey, was) != was);
            // Passing was as the default means that a key written nowhere would make this check
            // fail rather than pass by chance.
            assertEquals(keys[i], !was, SharedPrefsProvider.getLocalSettingShared(settings).getBoolean(keys[i], was));
            assertEquals(keys[i], !was, remote().getBoolean(remoteKeys[i], was));
        }
    }

    @Test
    public void temperatureUnitReachesServiceHomeAndDetails() throws Exception {
        StartTest.sendBattery(80, 4100, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        SettingsActivity settings = settings(start().get());
        ((LionShoutDialogPreference) settings.findPreference("temperature_type")).setValue("1");
        // The preference value "1" is the one under test. The wait uses "0" as the default, so it
        // cannot succeed before the remote side has stored "1".
        idleUntil(() -> "1".equals(remote().getString("temperature_type", "0")));
        assertEquals("1", remote().getString("temperature_type", "0"));
        StartTest.sendBattery(80, 4100, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        idle(0);
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of the notification posted with id 10001. The text must now show the
        // temperature in Fahrenheit, after the second battery broadcast has refreshed it.
        String text = shadowOf(nm).getNotification(10001).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.contains("88.7\u00b0F"));

        // Going back from settings must land on the home screen. The home screen's temperature
        // label and the details screen's text are then expected in Fahrenheit as well.
        settings.onBackPressed();
        MainActivity main = follow(settings, MainActivity.class).get();
        idle(100);
        assertEquals("87.8\u00b0F", ((TextView) main.findViewById(R.id.temperature_value)).getText().toString());
        main.findViewById(R.id.details_layout).performClick();
        DetailsActivity details = follow(main, DetailsActivity.class).get();
        idle(100);
        assertTrue(shows(details.getWindow().getDecorView(), "87\u00b0F"));
    }

    @Test
    @Config(qualifiers = "de")
    public void firstRunStoresDeviceLanguageAndPickerChangesIt() throws Exception {
        MainActivity main = start().get();
        idle(100);
        // With the "de" qualifier and nothing stored yet, the first start has to write the device
        // language locally, apply it to the resources and pass it on to the remote side.
        assertEquals("de", SharedPrefsProvider.getLocalSettingShared(main).getString("lion_language", null));
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", remote().getString("lion_language", null));

        SettingsActivity settings = settings(main);
        // The language preference opens a separate picker activity rather than a dialog, which is
        // why follow is needed here.
        settings.findPreference("lion_language").performClick(settings.getPreferenceScreen());
        LanguageSettingActivity picker = follow(settings, LanguageSettingActivity.class).get();
        ((ListView) picker.findViewById(R.id.language_list)).performItemClick(null, 8, 8);
        // Clicking row 8 of the list must select "zh". The wait on the remote copy ensures that
        // both the local and remote values are set before the assertions run.
        idleUntil(() -> "zh".equals(remote().getString("lion_language", null)));
        assertEquals("zh", SharedPrefsProvider.getLocalSettingShared(main).getString("lion_language", null));
        assertEquals("zh", remote().getString("lion_language", null));
        // The picker finishes back into settings, which must come up with the zh_TW locale and
        // show the language's own name as the summary.
        SettingsActivity back = follow(picker, SettingsActivity.class).get();
        assertEquals("zh_TW", back.getResources().getConfiguration().locale.toString());
        assertEquals("\u4e2d\u6587", back.findPreference("lion_language").getSummary());

        // Confirms that the process is still alive before the broadcast, so the later check can
        // only pass because of the locale-change broadcast.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
