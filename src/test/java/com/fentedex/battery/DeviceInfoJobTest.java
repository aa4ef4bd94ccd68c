/*
 * Seeds the test server with a device record named after this phone's model, then marks the local
 * device upload as already done. It starts the app and waits until the capacity the server holds
 * for that model lands in the remote stats store. Both the local and the remote stores must then
 * hold that capacity as a float string.
 */
package com.fentedex.battery;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.fentedex.battery.bean.ApkInfoBean;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** PBApplication.reportDeviceInfo over HTTPS: the capacity the server knows for the model reaches the service. */
public class DeviceInfoJobTest extends AppHost {
    @Before
    public void trustServer() {
        // Set before each test so that the default SSL trust lookup uses the key store the test
        // server is served with; without it the app's HTTPS calls would fail the handshake.
        System.setProperty("javax.net.ssl.trustStore", AppServer.KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", AppServer.PASSWORD);
    }

    @Rule
    public final TestRule server = SERVER;

    @Test
    public void capacityOfTheModelReachesTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkInfoBean sameModel = new ApkInfoBean();
        sameModel.name = Build.MODEL;
        sameModel.percent = 3100;
        // Uploaded by the test itself before the app starts, so the server already has a record
        // whose name equals Build.MODEL with 3100 in percent.
        BatteryServerApi.sendDeviceInfoToServer(app, sameModel);
        // This phone sent its own figures on an earlier run.
        app.getSharedPreferences("SendDeviceToServer", 0).edit().putBoolean("isHaveSendDeviceToServer", true).commit();

        start();
        SharedPreferences remote = SharedPrefsProvider.getRemoteStatShared(app);
        // The wait watches only the remote store; the local store is checked after it, and the
        // integer 3100 comes back in both as "3100.0".
        idleUntil(() -> remote.contains("battery_capacity"));
        assertEquals("3100.0", SharedPrefsProvider.getLocalStatShared(app).getString("battery_capacity", null));
        assertEquals("3100.0", remote.getString("battery_capacity", null));
    }
}
