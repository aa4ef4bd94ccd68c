/*
 * Drives the app from launch to the home screen with a battery state injected as a sticky
 * broadcast, and checks the figures the home screen shows. It then saves a rendering of that
 * screen. Finally it pushes charging and full states and checks that the charge title, the time
 * and the completion views follow. The fixed qualifier keeps the drawn bitmap's size stable, and
 * native graphics mode makes the draw produce real pixels.
 */
package com.fentedex.battery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command: launcher → splash → home; leaves a PNG of the home screen in the build dir. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartTest extends AppHost {
    /**
     * Sticky, so a receiver registered later still gets this state when it registers; scale is
     * fixed at 100, so level reads directly as a percent. Voltage is in millivolts and temperature
     * in tenths of a degree, as BatteryManager defines them.
     */
    public static void sendBattery(int level, int voltage, int temperature, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the layout.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensHomeWithBatteryFigures() throws Exception {
        // Stored before start so the home screen reads a 3000 mAh capacity; at level 80 this gives
        // the 2400mAh checked below (3000 × 80 / 100).
        SharedPrefsProvider.getLocalStatShared(RuntimeEnvironment.getApplication()).edit().putString("battery_capacity", "3000").commit();
        sendBattery(80, 4100, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity main = start().get();
        idle(100);
        assertEquals("80%", text(main, R.id.volume_persentage));
        // 4100 mV shows as 4.1V, and 315 tenths shows as 31°C, so the temperature is cut, not
        // rounded, to whole degrees.
        assertEquals("4.1V", text(main, R.id.voltage_value));
        assertEquals("31\u00b0C", text(main, R.id.temperature_value));
        assertEquals(main.getString(R.string.full_charged_title2), text(main, R.id.text_ischarge));
        assertEquals("2400mAh", text(main, R.id.capacity_value));
        assertEquals("19", text(main, R.id.text_hour_activity_main));
        assertEquals("12", text(main, R.id.text_minute_activity_main));

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Five parents up from the class file: battery, fentedex and com are the package levels,
        // then the class output root, then its parent, where the PNG is written.
        File dir = new File(StartTest.class.getResource("StartTest.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        File png = new File(dir, "home-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen: " + png.getAbsolutePath());

        // Same activity, no restart: the new sticky broadcast reaches the receiver already
        // registered, and the idle lets the screen update run.
        sendBattery(50, 4200, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        idle(100);
        assertEquals(main.getString(R.string.full_charged_title1), text(main, R.id.text_ischarge));
        assertEquals("1", text(main, R.id.text_hour_activity_main));
        assertEquals("0", text(main, R.id.text_minute_activity_main));
        // Set before the full broadcast, so that at 100% the screen shows the complete text in
        // place of the time row.
        SharedPrefsProvider.getLocalStatShared(main).edit().putBoolean("trickle_is_finish", true).commit();
        sendBattery(100, 4200, 300, BatteryManager.BATTERY_STATUS_FULL);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_complete).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linear_time).getVisibility());
    }
}
