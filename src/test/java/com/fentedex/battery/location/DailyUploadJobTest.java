/*
 * Stores one daily usage row through ServerDataSender and fires the heartbeat broadcast twice. The
 * local server must then hold exactly one daily_app_consume post. That post carries the row's
 * date, total and usage JSON, plus the city from the location_address JSON kept in the remote
 * preferences.
 */
package com.fentedex.battery.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.fentedex.battery.AppHost;
import com.fentedex.battery.usagedata.TodayUsage;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The heartbeat's daily usage upload: a row the server accepts is marked sent and not sent again. */
public class DailyUploadJobTest extends AppHost {
    @Rule
    public final TestRule server = SERVER;

    @Test
    public void dailyRowIsSentOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start();
        // The post's city is read from this stored JSON. commit() writes it synchronously, so it
        // is in place before the first heartbeat.
        SharedPrefsProvider.getRemoteStatShared(app).edit().putString("location_address",
                "{\"city\":\"Lyon\",\"city_code\":\"69\",\"country\":\"France\",\"country_code\":\"FR\"}").commit();
        TodayUsage day = new TodayUsage();
        day.date = "01-02-2025";
        day.time = "10-00";
        day.totalUsage = "120.50";
        day.usageContent = "[{\"power\":\"120.50\",\"pkg_name\":\"com.example.game\"}]";
        ServerDataSender sender = ServerDataSender.getInstance(app);
        sender.saveDailyDataToDB(day);

        // Each beat waits until no unsent row is left. The second beat therefore has nothing to
        // send, which is why the server must hold one post, not two.
        for (int beat = 0; beat < 2; beat++) {
            app.sendBroadcast(new Intent("com.fentedex.battery_HeartBeatAction"));
            idleUntil(() -> sender.getSendToServerData() == null);
            assertNull(sender.getSendToServerData());
        }
        // This extra wait gives any duplicate upload time to reach the server before the posts are
        // counted.
        idle(500);
        assertEquals(1, AppServer.start().posts("daily_app_consume").size());
        JSONObject sent = AppServer.start().posts("daily_app_consume").get(0);
        assertEquals("01-02-2025", sent.getString("date"));
        assertEquals("120.50", sent.getString("total_consume"));
        assertEquals("Lyon", sent.getString("city"));
        assertEquals(day.usageContent, sent.getString("consume_data"));
    }
}
