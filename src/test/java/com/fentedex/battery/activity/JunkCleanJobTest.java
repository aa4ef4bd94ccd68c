/*
 * Creates a 300000000-byte junk file under Android/data on the shadow external storage, launches
 * the junk-clean screen the way the launcher would, and checks the size it shows. The clean-up
 * button must first open the cleaner's store page. Once a launchable cleaner package exists, the
 * same button opens the cleaner instead. Stopping the screen must kill the app's own process.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** Junk clean: liblion sizes Android/data, the number counts up; clean up opens the cleaner or its store page. */
public class JunkCleanJobTest extends AppHost {
    private static final String CLEANER = "com.eightytechnology.powerclean";

    @Test
    public void junkSizeComesFromNativeLibraryAndCleanUpOpensCleaner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/cache");
        // mkdirs returns false if the directory already exists, so this also asserts that each
        // test gets fresh storage.
        assertTrue(data.mkdirs());
        RandomAccessFile junk = new RandomAccessFile(new File(data, "junk.bin"), "rw");
        // setLength sets the file size without writing data, giving the native scan 300000000
        // bytes to count.
        junk.setLength(300000000L);
        junk.close();

        // the launcher lists it beside the splash and opens it
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<String>();
        // Proves the manifest gives this activity its own launcher entry, so it can be started by
        // the launch intent below.
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(launch, 0)) entries.add(r.activityInfo.name);
        assertTrue(entries.contains(JunkCleanActivity.class.getName()));
        ActivityController<JunkCleanActivity> controller =
                Robolectric.buildActivity(JunkCleanActivity.class, launch.setClassName(app, JunkCleanActivity.class.getName())).setup();
        JunkCleanActivity activity = controller.get();
        // The size counts up over time, so the clock is run on 5 s for the display to reach its
        // final value. 292968 KB × 1024 = 299999232 bytes, which shows as 299, not 300, so the
        // figure is truncated.
        idle(5000);
        // 300000000 B = 292968 KB from liblion, shown in decimal MB
        assertEquals("299", ((TextView) activity.findViewById(R.id.junks_MB)).getText().toString());

        activity.findViewById(R.id.bt_Clean_Up_Now).performClick();
        // With no cleaner installed, the button starts a market: URI for the cleaner's package.
        assertEquals("market://details?id=" + CLEANER, shadowOf(app).getNextStartedActivity().getDataString());
        ComponentName cleaner = new ComponentName(CLEANER, CLEANER + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cleaner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the activity alone is not enough: it needs a MAIN/LAUNCHER filter so that a
        // launch intent for the package resolves to it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cleaner, launcher);
        activity.findViewById(R.id.bt_Clean_Up_Now).performClick();
        assertEquals(cleaner, shadowOf(app).getNextStartedActivity().getComponent());

        // Pause then stop, the order the framework uses; the test expects the stop to kill the
        // app's process, which Robolectric's ShadowProcess records.
        controller.pause().stop();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
