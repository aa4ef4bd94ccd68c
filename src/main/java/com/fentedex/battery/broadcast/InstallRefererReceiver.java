/*
 * Parses an install referrer broadcast into key-value pairs and saves recognised ones in the local
 * stat preferences before announcing the referrer over EventBus.
 */
package com.fentedex.battery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import com.fentedex.battery.event.bean.ReferrerEvent;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.net.URLDecoder;

/**
 * Stores channel, sub_ch and the decoded referrer from an install referrer broadcast, then posts
 * ReferrerEvent.
 */
public class InstallRefererReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                if (intent.hasExtra("referrer")) {
                    // The whole extra is URL-decoded before splitting, so an encoded & or = inside
                    // a value also acts as a separator.
                    String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                    String[] new_referrer = referrer.split("&");

                    SharedPreferences sp = SharedPrefsProvider.getLocalStatShared(context);
                    for (String value : new_referrer) {
                        // Only index 1 is kept, so "channel=a=b" stores "a". A recognised key with
                        // no = throws here, and the outer catch then skips the remaining pairs and
                        // the event.
                        String[] _value = value.split("=");
                        if (_value[0].equals("utm_source")) {
                            String utmSource = _value[1];
                        } else if (_value[0].equals("channel")) {
                            SharedPreferences.Editor edit = sp.edit();
                            // The full decoded referrer is saved only together with channel, and
                            // each matching pair commits its own edit synchronously.
                            edit.putString("channel", _value[1]);
                            edit.putString("referrer", referrer);
                            edit.commit();
                        } else if (_value[0].equals("sub_ch")) {
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("sub_ch", _value[1]);
                            edit.commit();
                        }
                    }
                    // Posted once per broadcast that has a referrer extra, even when no pair
                    // matched.
                    EventBus.getDefault().post(new ReferrerEvent());
                }
            }
        } catch (Exception e) {
        }

    }

}
