/*
 * Creates the home-screen widget under Robolectric with the screen timeout set to 15 seconds and
 * clicks its timeout toggle. The system setting must then be 60 seconds, and the toggle image must
 * be redrawn as the one-minute drawable. The battery button is then clicked. Its started intent is
 * run as MainActivity, which must start BatterySaverActivity with widgetActivity=1.
 */
package com.fentedex.battery.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.activity.BatterySaverActivity;
import com.fentedex.battery.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widget: a toggle click changes its setting and redraws; the battery button opens the saver. */
public class WidgetJobTest extends AppHost {

    @Test
    public void clickTogglesSettingRedrawsAndBatteryButtonOpensSaver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Starting from 15000 ms, one toggle click is expected to give 60000 ms.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        bindRemoteService();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.widget_main);

        widgets.getViewFor(id).findViewById(R.id.widget_timeout).performClick();
        idle(0);
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        // getViewFor is called again here to read the widget as redrawn after the click.
        ImageView timeout = (ImageView) widgets.getViewFor(id).findViewById(R.id.widget_timeout_image);
        assertEquals(R.drawable.settings_app_screentimeout_1min, shadowOf(timeout.getDrawable()).getCreatedFromResId());

        widgets.getViewFor(id).findViewById(R.id.widget_battery).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        // The battery button opens MainActivity, not the saver. Running MainActivity with that
        // intent is what leads on to BatterySaverActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent saver = shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), saver.getComponent().getClassName());
        assertEquals(1, saver.getIntExtra("widgetActivity", 0));
    }
}
