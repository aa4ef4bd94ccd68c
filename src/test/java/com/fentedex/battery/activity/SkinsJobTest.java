/*
 * Opens the skin store from the home screen, lets it load the skins, picks the third one and
 * checks that the chosen skin is stored and drawn. The store's list items are checked for their
 * label and icon. After the pick, the home skin and the charging skin are stored as
 * comma-separated file lists. Pausing and resuming the home screen then reloads the skins into its
 * progress bar, and the charging screen loads its own pair. The pixels are compared against the
 * files under stubs/server/skins/green.
 */
package com.fentedex.battery.activity;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The skin store from the home screen's skin button, against the replacement server's skins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinsJobTest extends AppHost {
    /**
     * Takes the shared SERVER rule from AppHost, so that the store's requests are answered during
     * every test in this class.
     */
    @Rule
    public final TestRule server = SERVER;

    /** The bitmap holds the served picture's pixels. */
    static void shows(Bitmap bitmap, String file) throws Exception {
        // Compares only the width and the top-left pixel with the file on disk. A scaled bitmap or
        // one with a different first pixel fails, but other pixels are not checked. Native
        // graphics mode is needed so that getPixel returns real decoded pixels.
        BufferedImage served = ImageIO.read(new File("stubs/server/skins/green", file));
        assertEquals(served.getWidth(), bitmap.getWidth());
        assertEquals(served.getRGB(0, 0), bitmap.getPixel(0, 0));
    }

    @Test
    public void chosenSkinIsDownloadedAndShownOnTheDialAndTheChargingScreen() throws Exception {
        ActivityController<MainActivity> home = start();
        MainActivity main = home.get();
        main.findViewById(R.id.bt_SkinStore).performClick();
        ChangeSkinActivity store = follow(main, ChangeSkinActivity.class).get();
        // The store fills its skins list in the background, so the test waits for three entries
        // before it reads the adapter.
        idleUntil(() -> store.skins.size() >= 3);
        ListView list = (ListView) store.findViewById(R.id.list);
        // The adapter must show exactly the three served skins. Position 2 is the one expected to
        // be labelled Green.
        assertEquals(3, list.getAdapter().getCount());
        View green = list.getAdapter().getView(2, null, list);
        assertEquals("Green", ((TextView) green.findViewById(R.id.skin_desc)).getText().toString());
        ImageView icon = (ImageView) green.findViewById(R.id.skin_img);
        shows(((BitmapDrawable) icon.getDrawable()).getBitmap(), "icon.png");

        // Clicking the list item itself starts the pick. The store finishes on its own once the
        // download has been stored, and that is what the wait polls for.
        green.performClick();
        idleUntil(() -> store.isFinishing());
        SharedPreferences settings = SharedPrefsProvider.getLocalSettingShared(RuntimeEnvironment.getApplication());
        // The home skin keeps three files in a fixed order, open, normal and bottom, while the
        // charging skin keeps two: background, then foreground.
        assertEquals("green_home_open.png,green_home.png,green_home_bottom.png", settings.getString("home_skin", null));
        assertEquals("green_charging_bg.png,green_charging_fg.png", settings.getString("charging_skin", null));

        // The home screen reads the skin preferences again on resume. Without the pause and
        // resume, its progress bar would still hold the skin it had before the pick.
        home.pause().resume();
        shows((Bitmap) ReflectionHelpers.getField(main.batteryProgressBar, "openSkin"), "home_open.png");
        shows((Bitmap) ReflectionHelpers.getField(main.batteryProgressBar, "normalSkin"), "home.png");
        // The charging screen is opened fresh from the home screen's charge button, so its view
        // loads the stored charging skin when it is created.
        main.findViewById(R.id.bt_charge).performClick();
        View charging = follow(main, QuickChargingActivity.class).get().findViewById(R.id.progress);
        shows((Bitmap) ReflectionHelpers.getField(charging, "background"), "charging_bg.png");
        shows((Bitmap) ReflectionHelpers.getField(charging, "foreground"), "charging_fg.png");
    }
}
