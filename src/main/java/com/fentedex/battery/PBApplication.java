/*
 * Application subclass that starts the NativeAPI SDK and the ad manager at creation and holds
 * state that screens share: cached lists with their timestamps, the last clean time, package-name
 * lists keyed by second and a screen-saver activity reference. Its setting and statistic readers
 * use the SharedPreferences that SharedPrefsProvider returns. reportDeviceInfo posts a JSON device
 * report whose numeric reply fills the "battery_capacity" key, and getBatteryCapacityAsync checks
 * that key to decide whether to report at all. A static helper opens the system app-details screen
 * for a package.
 */
package com.fentedex.battery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.fentedex.ads.AdManager;
import com.fentedex.battery.data.bean.TextBean;
import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.nativemob.client.NativeAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PBApplication extends Application {

    public static boolean enabled = true;

    /**
     * Returns true only when startActivity returns without throwing; a null or finishing context
     * gives false without trying.
     */
    public static boolean showInstalledAppDetails(Context fromContext, String packageName, int requestCode) {
        boolean result = false;

        Intent intent = new Intent();
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // NEW_TASK lets the intent start even when the context is not running inside an existing
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (currentapiVersion >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            // Below API 9 the settings screen is started by explicit component, and the extra key
            // that carries the package name differs: "pkg" on API 8, the longer key on older
            // releases.
            final String appPkgName = (currentapiVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        if (fromContext != null && !((Activity) fromContext).isFinishing()) {
            try {
                fromContext.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private AdManager adManager;
    /**
     * Keyed by wall-clock seconds, so two lists saved within the same second share a key and the
     * later one replaces the earlier.
     */
    private LongSparseArray pkgNameListByTime = new LongSparseArray();
    /**
     * Read by needBlock; zero until setLastCleanTime is called.
     */
    private long lastCleanTime;
    private List batteryList;
    private long batteryListTime;
    private List powerList;
    private long powerListTime;
    private List adMainList;
    private long adMainListTime;
    private List adResultList;
    private long adResultListTime;

    Activity screenSaverActivity;

    /**
     * Resets every field to null or zero, the same values Java gives them by default.
     */
    public PBApplication() {
        super();
        this.lastCleanTime = 0L;
        this.batteryList = null;
        this.batteryListTime = 0;
        this.powerList = null;
        this.powerListTime = 0L;
        this.adMainList = null;
        this.adMainListTime = 0L;
        this.adResultList = null;
        this.adResultListTime = 0L;
        this.screenSaverActivity = null;
    }

    public void addSavePkgNameList(List pkgNameList) {
        // Milliseconds are cut to whole seconds, e.g. 12345678 ms becomes key 12345.
        long seconds = System.currentTimeMillis() / 1000L;
        this.pkgNameListByTime.put(seconds, pkgNameList);
    }

    @Override
    protected void finalize() throws Throwable {
        // Mirrors initSDK: the worker is stopped only in the NativeMobi == 0 case and only if it
        // is running.
        if (NativeAPI.NativeMobi == 0 && NativeAPI.isWorkerRunning(this)) NativeAPI.stopWorker(this);

        super.finalize();
    }

    public List getAdMainList() {
        return this.adMainList;
    }

    public AdManager getAdManager() {
        return this.adManager;
    }

    public List getAdResultList() {
        return this.adResultList;
    }

    public long getAdResultListTime() {
        return this.adResultListTime;
    }

    public void getBatteryCapacityAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The report is sent only while "battery_capacity" is absent; a numeric server
                // reply stores that key, after which later calls send nothing.
                boolean needSend = !SharedPrefsProvider.getLocalStatShared(PBApplication.this).contains("battery_capacity");
                if (needSend) reportDeviceInfo();
            }
        }).start();
    }

    public double getLastPower() {
        SharedPreferences localStatShared = SharedPrefsProvider.getLocalStatShared(this);
        // Missing value reads as 0.0; a stored non-numeric string makes parseDouble throw
        // NumberFormatException.
        return Double.parseDouble(localStatShared.getString("last_power", "0"));
    }

    // Sends the device info to the server and stores the battery capacity it answers with.
    final void reportDeviceInfo() {

        // Fields are added one by one inside a single try, so a JSONException stops further fields
        // but the partly built object is still sent below.
        JSONObject obj = new JSONObject();

        try {
            obj.put("type", "device_info");

            final String deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            obj.put("aid", deviceId);
            obj.put("client", 1);

            // If the package lookup fails the report goes out without a "ver" field.
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                obj.put("ver", pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            SharedPreferences localStatShared = SharedPrefsProvider.getLocalStatShared(this);
            String channel = localStatShared.getString("channel", "");
            final String from = localStatShared.getString("from", "");
            final String subch = localStatShared.getString("sub_ch", "");
            obj.put("sub_ch", subch);
            final String referrer = localStatShared.getString("referrer", "");

            String fromname;
            // With no stored channel, the manifest meta-data "channel" is tried; missing meta-data
            // throws and is caught, leaving channel empty, while a missing key yields null, which
            // the isEmpty check below also treats as empty.
            if("".equals(channel)){
                try {
                    ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    channel = bundle.getString("channel");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(channel)) {
                obj.put("ch", channel);
            } else
                obj.put("ch", "googleplay");

            // The first report saves its "from" value, so later reports reuse it even if the
            // channel changes; e.g. with no stored from, no stored channel and no meta-data,
            // "googleplay" is saved and sent.
            if (TextUtils.isEmpty(from)) {
                fromname = channel;
                if (TextUtils.isEmpty(channel))
                    fromname = "googleplay";

                localStatShared.edit().putString("from", fromname).commit();
            } else {
                fromname = from;
            }
            obj.put("from", fromname);

            if (!"".equals(referrer)) {
                obj.put("referrer", referrer);
            }

            obj.put("sub_ch", subch);

            obj.put("model", DeviceUtil.getDeviceModel());
            obj.put("imei", CryptoUtil.encrypt(DeviceUtil.getIMEI(getBaseContext())));
            obj.put("osver", DeviceUtil.getOSVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole JSON travels as the string value of one form parameter named "data".
        Map<String,String> params = new HashMap<String,String>();
        params.put("data", obj.toString());
        AQuery aq = new AQuery(this);
        aq.ajax("https://www.batteryapp.example/powerclean/analysis/api.php", params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, com.androidquery.callback.AjaxStatus status) {
                        try {
                            // optInt returns 0 when "code" is absent, so a 200 reply without that
                            // field is handled like success; a null object, missing "data" object
                            // or missing "battery" key throws and lands in the outer catch.
                            if (status.getCode() == 200) {
                                if (object.optInt("code") == 0) {
                                    String key = "battery";
                                    String battery_capacity = object.optJSONObject("data").getString(key);
                                    try {
                                        // only a numeric capacity gets stored
                                        Double.parseDouble(battery_capacity);
                                        // Stored before posting, so EventBus subscribers that read
                                        // the key on receiving the TextBean see the new value;
                                        // e.g. "3000" is stored and posted, while "3000mAh" fails
                                        // parsing and the next getBatteryCapacityAsync reports
                                        // again.
                                        SharedPreferences localStatShared = SharedPrefsProvider.getLocalStatShared(PBApplication.this);
                                        localStatShared.edit().putString("battery_capacity", battery_capacity).commit();
                                        TextBean textBean = new TextBean();
                                        textBean.text = battery_capacity;
                                        EventBus.getDefault().post(textBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    protected void initSDK() {
        // In the NativeMobi == 0 case a running worker is stopped and setup runs before startSDK;
        // otherwise startSDK is called alone.
        if (NativeAPI.NativeMobi == 0) {
            if (NativeAPI.isWorkerRunning(this)) {
                NativeAPI.stopWorker(this);
            }

            NativeAPI.setup(this);
            NativeAPI.startSDK(this);
        } else {
            NativeAPI.startSDK(this);
        }
    }

    public boolean is12HourClockLocal() {
        SharedPreferences sharedPref = SharedPrefsProvider.getLocalSettingShared(this);
        // Unset reads as false.
        return sharedPref.getBoolean("time_format", false);
    }

    public boolean isCelsiusLocal() {
        SharedPreferences sharedPref = SharedPrefsProvider.getLocalSettingShared(this);
        // "0" stands for Celsius and is also the default, so an unset value gives true and any
        // other stored string gives false.
        String str = sharedPref.getString("temperature_type", "0");
        return str.equals("0");
    }

    public boolean isCelsiusRemote() {
        // Same test as isCelsiusLocal, but against the remote settings store, so the two can
        // disagree.
        SharedPreferences sharedPref = SharedPrefsProvider.getRemoteSettingShared(this);
        String str = sharedPref.getString("temperature_type", "0");
        return str.equals("0");
    }

    public boolean isSendDeviceToServer() {
        // Uses its own preferences file, separate from SharedPrefsProvider's stores; only
        // saveSendDeviceToServerStatus sets this flag and nothing shown here clears it.
        SharedPreferences sharedPref = getSharedPreferences("SendDeviceToServer", Context.MODE_PRIVATE);
        boolean value = sharedPref.getBoolean("isHaveSendDeviceToServer", false);
        return value;

    }

    public boolean needBlock() {
        // True when more than 300000 ms (five minutes) have passed since the last clean; with
        // lastCleanTime still 0 it is true, and at exactly 300000 ms it is false.
        return System.currentTimeMillis() - this.lastCleanTime > 300000L;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is started before the ad manager is fetched and its "MAIN_CONTENT_AD" data is
        // initialised.
        initSDK();
        this.adManager = AdManager.getInstance(this);
        this.adManager.initAdData("MAIN_CONTENT_AD");
    }

    public void saveSendDeviceToServerStatus() {

        SharedPreferences pref = getSharedPreferences("SendDeviceToServer", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isHaveSendDeviceToServer", true);
        editor.commit();
    }

    public void setAdResultList(List adResultList) {
        this.adResultList = adResultList;
    }

    /**
     * Set separately from setAdResultList, so callers that use the timestamp must keep the two in
     * step themselves.
     */
    public void setAdResultListTime(long adResultListTime) {
        this.adResultListTime = adResultListTime;
    }

    public void setLastCleanTime(long lastCleanTime) {
        this.lastCleanTime = lastCleanTime;
    }

    public void setScreenSaverActivity(Activity screenSaverActivity) {
        this.screenSaverActivity = screenSaverActivity;
    }
}
