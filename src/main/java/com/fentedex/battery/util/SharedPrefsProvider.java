/*
 * Hands out four named, app-private SharedPreferences files: local and remote, each split into
 * stats and settings. The methods are synchronized on the class but only return the framework's
 * instance. CommonUtils.getWeekString reads the language setting from the local settings file.
 */
package com.fentedex.battery.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {

    public synchronized static SharedPreferences getLocalStatShared(Context context) {
        return context.getSharedPreferences("local_stat_preferences", Context.MODE_PRIVATE);
    }

    public synchronized static SharedPreferences getLocalSettingShared(Context context) {
        return context.getSharedPreferences("com.fentedex.battery_preferences", Context.MODE_PRIVATE);
    }

    public synchronized static SharedPreferences getRemoteStatShared(Context context) {
        return context.getSharedPreferences("remote_stat_preferences", Context.MODE_PRIVATE);
    }

    public synchronized static SharedPreferences getRemoteSettingShared(Context context) {
        return context.getSharedPreferences("remote_setting_preferences", Context.MODE_PRIVATE);
    }

}
