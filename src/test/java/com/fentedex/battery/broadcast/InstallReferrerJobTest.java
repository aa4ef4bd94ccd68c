/*
 * Sends the Play Store install-referrer broadcast with a percent-encoded referrer extra, then
 * checks two preference stores. The local stat preferences must hold the decoded referrer and the
 * channel and sub_ch values split out of it. The remote stat preferences must later receive the
 * same channel and sub_ch.
 */
package com.fentedex.battery.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentedex.battery.AppHost;
import com.fentedex.battery.util.SharedPrefsProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The install referrer broadcast stores channel, sub_ch and referrer; its event hands them to the remote service. */
public class InstallReferrerJobTest extends AppHost {

    @Test
    public void referrerIsStoredAndForwarded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start();
        // The extra is encoded once. The referrer assert expects it decoded, so %3D and %26 become
        // = and & before channel=promo and sub_ch=7 are read from it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dads%26channel%3Dpromo%26sub_ch%3D7"));
        idle(200);

        SharedPreferences local = SharedPrefsProvider.getLocalStatShared(app);
        assertEquals("promo", local.getString("channel", null));
        assertEquals("7", local.getString("sub_ch", null));
        assertEquals("utm_source=ads&channel=promo&sub_ch=7", local.getString("referrer", null));
        // The local values are asserted at once, but the remote store is filled later. Its values
        // are only read after the wait below, and reading them straight away could find them
        // missing.
        SharedPreferences remote = SharedPrefsProvider.getRemoteStatShared(app);
        idleUntil(() -> remote.contains("channel")); // the event reaches the service on the event bus's thread
        assertEquals("promo", remote.getString("channel", null));
        assertEquals("7", remote.getString("sub_ch", null));
    }
}
