/*
 * Sets this activity's resource locale from a stored language code and, on each resume, posts a
 * BaseStatEvent and may start a background statistics upload. initLanguage reads lion_language
 * from the local settings preferences. When the key is absent, it derives the code from the system
 * language, stores it, and passes the chosen Locale to setLocale. sendBaseData uses two values in
 * the local stat preferences to decide whether to upload: the day of year last accepted and the
 * isPostingBaseData_no15 flag, which is shared with BaseActivity.sPostStarted. uploadBaseData runs
 * on its own thread, records today's day when the server accepts, and always clears the flag at
 * its end.
 */
package com.fentedex.battery.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.event.bean.BaseStatEvent;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Base activity that applies the stored app language on creation and, on every resume, posts a
 * BaseStatEvent and may start the once-per-day base statistics upload.
 */
public class BaseDataActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Writes the locale into the Resources' own Configuration object and pushes it back with
     * updateConfiguration, so strings loaded afterward from this activity's resources use pLocale.
     */
    private void setLocale(Locale pLocale) {
        Configuration conf = getResources().getConfiguration();
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        conf.locale = pLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Matching is by substring and in a fixed order, and the first code found in the stored value
     * wins. So "zh_TW" and "zh" both give Locale.TAIWAN, and any value containing none of the
     * listed codes gives English.
     */
    private void initLanguage() {
        try {
            SharedPreferences sharedPreferences = SharedPrefsProvider.getLocalSettingShared(this);
            // Once the key exists, the system language is not read again. A later change of the
            // device language therefore leaves the app's language as stored.
            if (sharedPreferences.contains("lion_language")) {
                String language = sharedPreferences.getString("lion_language", "DEFAULT");
                if (language.contains("zh")) {
                    setLocale(Locale.TAIWAN);
                } else if (language.contains("de")) {
                    setLocale(Locale.GERMAN);
                } else if (language.contains("pt")) {
                    setLocale(new Locale("pt"));
                } else if (language.contains("ja")) {
                    setLocale(Locale.JAPANESE);
                } else if (language.contains("ru")) {
                    setLocale(new Locale("ru"));
                } else if (language.contains("th")) {
                    setLocale(new Locale("th"));
                } else if (language.contains("es")) {
                    setLocale(new Locale("es"));
                } else if (language.contains("fr")) {
                    setLocale(new Locale("fr"));
                } else {
                    setLocale(Locale.ENGLISH);
                }
            } else {
                // Only the language part of the system locale is kept, so a device set to zh_CN is
                // stored as "zh_TW" and shown with Locale.TAIWAN. Other matches store their
                // two-letter code, and anything unmatched stores "en".
                Locale locale = new Locale(Locale.getDefault().getLanguage());
                if (locale.getLanguage().contains("zh")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "zh_TW").commit();
                    setLocale(Locale.TAIWAN);
                } else if (locale.getLanguage().contains("de")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "de").commit();
                    setLocale(Locale.GERMAN);
                } else if (locale.getLanguage().contains("pt")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "pt").commit();
                    setLocale(new Locale("pt"));
                } else if (locale.getLanguage().contains("ja")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "ja").commit();
                    setLocale(Locale.JAPANESE);
                } else if (locale.getLanguage().contains("ru")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "ru").commit();
                    setLocale(new Locale("ru"));
                } else if (locale.getLanguage().contains("th")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "th").commit();
                    setLocale(new Locale("th"));
                } else if (locale.getLanguage().contains("es")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "es").commit();
                    setLocale(new Locale("es"));
                } else if (locale.getLanguage().contains("fr")) {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "fr").commit();
                    setLocale(new Locale("fr"));
                } else {
                    SharedPrefsProvider.getLocalSettingShared(this).edit().putString("lion_language", "en").commit();
                    setLocale(Locale.ENGLISH);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the configuration keeps whatever locale it already
            // had.
            e.printStackTrace();
        }
    }

    // Posts the daily base statistics and remembers the day when the server accepted them.
    private void uploadBaseData() {

        // All fields go into one JSON object. Its text becomes the form's data value and, wrapped
        // in fixed text, the input of the MD5 sig.
        JSONObject jsonObject = new JSONObject();
        String aId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sharedPreferences = SharedPrefsProvider.getLocalStatShared(this);
        try {
            jsonObject.put("aid", aId);

            // Each of these keys reads as an empty string when it was never stored.
            String channel = sharedPreferences.getString("channel", "");
            String from = sharedPreferences.getString("from", "");
            jsonObject.put("sub_ch", sharedPreferences.getString("sub_ch", ""));
            String referrer = sharedPreferences.getString("referrer", "");

            // With no stored channel, the channel entry of the manifest meta-data is tried. If the
            // meta-data is missing, the exception is printed and channel stays empty.
            if ("".equals(channel)) {
                try {
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                            getPackageName(), PackageManager.GET_META_DATA);
                    channel = appInfo.metaData.getString("channel");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty or null channel is sent as "googleplay", but the local channel variable
            // keeps its value for the from fallback below.
            if (!TextUtils.isEmpty(channel)) {
                jsonObject.put("ch", channel);

            } else {
                jsonObject.put("ch", "googleplay");
            }
            // from is fixed the first time it is found empty. It copies the channel, or
            // "googleplay" when that is empty too, and is stored so later uploads send the same
            // value.
            if (TextUtils.isEmpty(from)) {
                from = channel;
                if (TextUtils.isEmpty(from)) {
                    from = "googleplay";
                }
                sharedPreferences.edit().putString("from", from).commit();

            }
            jsonObject.put("from", from);

            if (!"".equals(referrer)) {
                jsonObject.put("referrer", referrer);
            }
            jsonObject.put("type", "aid_sig_base");
            jsonObject.put("client", 11);

            // If the own package can't be found, ver is left out and the upload still goes ahead.
            try {
                int versionCode = getPackageManager().getPackageInfo(
                        getApplication().getPackageName(), 0).versionCode;
                jsonObject.put("ver", versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("model", DeviceUtil.getDeviceModel());
            jsonObject.put("imei", CryptoUtil.encrypt(DeviceUtil.getIMEI(getBaseContext())));
            jsonObject.put("osver", DeviceUtil.getOSVersion());

            HttpPost post = new HttpPost("http://www.app-stats.example/powerclean/analysis/api.php");
            List<NameValuePair> vps = new ArrayList<NameValuePair>();
            vps.add(new BasicNameValuePair("data", jsonObject.toString()));
            // sig is computed over exactly the jsonObject.toString() text placed in data, between
            // a fixed prefix and suffix.
            String sig = CommonUtils.MD5Encode("YOUR_SIG_PREFIX" + jsonObject.toString() + "YOUR_SIG_SUFFIX");
            vps.add(new BasicNameValuePair("sig", sig));
            HttpEntity entity;
            try {
                entity = new UrlEncodedFormEntity(vps, "UTF-8");
                post.setEntity(entity);
                HttpClient client = new DefaultHttpClient();
                // The request blocks the calling thread; sendBaseData always calls this method on
                // a new thread.
                HttpResponse response = client.execute(post);
                // Only an HTTP 200 whose body is exactly "0" records today's day of year. Any
                // other status or body leaves the stored day alone, so the next resume tries
                // again.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String rel = EntityUtils.toString(response.getEntity());
                    if (rel.equals("0")) {
                        sharedPreferences.edit()
                                .putInt("used_day_base_no15", CommonUtils.getTodayDayInYear())
                                .commit();
                    }

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after success, a rejected reply or any caught exception. The posting flag is
        // therefore cleared and a later sendBaseData can start another upload.
        sharedPreferences.edit().putBoolean("isPostingBaseData_no15", false).commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is set inside onCreate, so resources a subclass loads after super.onCreate
        // returns already use the stored language.
        initLanguage();

        PBApplication myApplication = (PBApplication) getApplication();

    }

    @Override
    protected void onDestroy() {
        // Swaps in the view_null layout before super.onDestroy, replacing the activity's view
        // hierarchy with that layout as it is torn down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switched-off variant of the screen label lookup below.
        if (false) {
            try {
                PackageManager packageMgr = getPackageManager();
                ActivityInfo activityinfo = packageMgr.getActivityInfo(
                        getComponentName(), 0);
                String activityLabel = activityinfo.loadLabel(packageMgr)
                        .toString();
                String applicationLabel = getResources().getString(
                        R.string.app_name);

                if (activityLabel == null || "".equals(activityLabel) || applicationLabel.equals(activityLabel)) {
                    activityLabel = activityinfo.name;
                    activityLabel = activityLabel.substring(activityLabel.lastIndexOf(".") + 1);
                }
            } catch (Exception e1) {
            }

        }

        // Takes the activity's manifest label. When that label is empty or equal to app_name, it
        // falls back to the text after the last dot of the class name, e.g.
        // com.fentedex.battery.activity.MainActivity gives MainActivity. Exceptions are swallowed.
        try {
            PackageManager packageMgr = getPackageManager();
            ActivityInfo activityinfo = packageMgr.getActivityInfo(
                    getComponentName(), 0);
            String activityLabel = activityinfo.loadLabel(packageMgr)
                    .toString();
            String applicationLabel = getResources().getString(
                    R.string.app_name);

            if (activityLabel == null || "".equals(activityLabel) || applicationLabel.equals(activityLabel)) {
                activityLabel = activityinfo.name;
                activityLabel = activityLabel.substring(activityLabel.lastIndexOf(".") + 1);
            }

        } catch (Exception e1) {
        }

        // A new BaseStatEvent goes to the default EventBus on every resume, before sendBaseData
        // decides whether an upload is due.
        de.greenrobot.event.EventBus.getDefault().post(new BaseStatEvent());
        sendBaseData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on the caller's thread, touches only preferences and returns at once; the network work
     * happens in uploadBaseData on a new thread.
     */
    public void sendBaseData() {
        SharedPreferences sharedPreferences = SharedPrefsProvider.getLocalStatShared(this);
        // Only the day-of-year number is compared. A stored 45 suppresses uploads on any date
        // whose day number is 45, and a missing value reads as 0.
        int dayInYear = sharedPreferences.getInt("used_day_base_no15", 0);
        int todayDayInYear = CommonUtils.getTodayDayInYear();
        if (dayInYear != todayDayInYear) {
            // The flag lives in shared preferences, so it guards every activity using this base
            // class or BaseActivity; one left by an earlier process is ignored. It is set before
            // the thread starts, and uploadBaseData clears it.
            boolean isPosting = BaseActivity.sPostStarted
                    && sharedPreferences.getBoolean("isPostingBaseData_no15", false);
            if (!isPosting) {
                BaseActivity.sPostStarted = true;
                sharedPreferences.edit().putBoolean("isPostingBaseData_no15", true).commit();
                // The thread is not kept anywhere, so it can't be cancelled and keeps running even
                // if the activity finishes.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        uploadBaseData();
                    }
                }).start();
            }
        }
    }
}
