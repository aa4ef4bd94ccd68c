/*
 * Static helpers: the SDK level, whether an active network is connected, and a map of device and
 * install fields of the kind HttpUtils.doPost accepts as its params.
 */
package com.fentedex.battery.util.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The system version, the network state, and the parameters every server request starts with.
 */
public class AndroidVersion {

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNetworkConnected(Context context) {
        // With no active network, e.g. in airplane mode, the result is false, as it is for one
        // still connecting.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Base parameters, with the install channel and referrer read from the local stat store. */
    public static Map getBaseParam(Context context) {
        // Delegates, so both overloads build the same keys.
        return getBaseParam(context, SharedPrefsProvider.getLocalStatShared(context));
    }

    /** Base parameters, with the install channel and referrer read from prefs. */
    public static Map<String, Object> getBaseParam(Context context, SharedPreferences prefs) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The system can return null here, which doPost sends as the text null.
        params.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String channel = prefs.getString("channel", "");
        // An empty or missing channel falls back to googleplay, so ch is never empty.
        params.put("ch", "".equals(channel) ? "googleplay" : channel);
        params.put("sub_ch", prefs.getString("sub_ch", ""));
        params.put("referrer", prefs.getString("referrer", ""));
        // If the app's own package cannot be found, ver is left out instead of the whole map
        // failing.
        try {
            params.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("model", DeviceUtil.getDeviceModel());
        params.put("imei", CryptoUtil.encrypt(DeviceUtil.getIMEI(context)));
        params.put("osver", DeviceUtil.getOSVersion());
        return params;
    }
}
