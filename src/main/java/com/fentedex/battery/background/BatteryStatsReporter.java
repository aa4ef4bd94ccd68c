/*
 * Collects device and battery-usage statistics and sends them to a remote analytics endpoint, and
 * shows a daily app-usage notification. A single instance registers a receiver for two custom
 * broadcast actions and sets a repeating two-hour alarm that fires the heartbeat action. Each
 * heartbeat may post a once-a-day heartbeat, store yesterday's usage and saver totals, and send
 * daily and today's usage tagged with a stored location. Day-of-year values and timestamps in
 * shared preferences keep each upload to once a day, and boolean flags stop a second background
 * post from starting while one is running.
 */
package com.fentedex.battery.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.ConsumptionHomeActivity;
import com.fentedex.battery.bean.AppPowerBean;
import com.fentedex.battery.bean.UsageRecord;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.BatterySaverResultDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.database.DailySaverResult;
import com.fentedex.battery.usagedata.TodayUsage;
import com.fentedex.battery.location.ServerDataSender;
import com.fentedex.battery.util.AdvertisingIdHelper;
import com.fentedex.battery.util.AdvertisingIdInfo;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatteryStatsReporter {
    /**
     * Evaluated once, when the class is loaded, so only an instance built within ten seconds of
     * loading gets a future start time; later instances pass a time already past, which
     * AlarmManager fires at once.
     */
    private final static long alarmStartTime = System.currentTimeMillis() + 10
            * 1000L;
    /**
     * Held until unregister() clears it; initInstance returns it while it is non-null.
     */
    private static BatteryStatsReporter instance = null;
    /**
     * Handles both actions on the thread that delivers the broadcast; only the heartbeat post is
     * moved to its own thread.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            // Heartbeat branch: runs on each repeating alarm, and the steps below are ordered so
            // stored daily data exists before it is read back for sending.
            if (action.equals("com.fentedex.battery_HeartBeatAction")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences settings = SharedPrefsProvider
                                .getRemoteStatShared(service);

                        int lastDay = settings.getInt(
                                "heart_beat_day2", 0);
                        long heartBeatTime = settings.getLong(
                                "heart_beat_time1", 0);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Both conditions must hold: with the last beat at 23:00 and the check at
                        // 09:00 the next day, the day differs but only 10 hours have passed (24 *
                        // 60 * 60 * 1000 = 86,400,000 ms), so nothing is posted.
                        if (lastDay != CommonUtils.getTodayDayInYear()
                                && !heartBeatInProgress && currentTimeMillis - heartBeatTime > 24 * 60 * 60 * 1000) {
                            // Set before the sleep so later alarms in the next 15 seconds skip;
                            // postData() clears it when it finishes, whatever the HTTP outcome.
                            heartBeatInProgress = true;
                            SystemClock.sleep(15000l);
                            postData();
                        }
                    }
                }).start();

                // Posts only if its own counter and one-day gap checks pass, so calling it on
                // every alarm is harmless.
                sendAverPowerToServer();

                ServerDataSender serverDataSender = ServerDataSender
                        .getInstance(service);
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM-dd-yyyy");
                // Holds the date one day back in MM-dd-yyyy, the same form used as the key for the
                // stored daily records below.
                final String todayStr = format
                        .format(System.currentTimeMillis()
                                - AlarmManager.INTERVAL_DAY);
                // A reported voltage of 0 would otherwise feed the mAh conversions below, so a
                // fixed 3.9 is used instead.
                double batteryVoltage = service.getVoltage();
                if (batteryVoltage == 0) {
                    batteryVoltage = 3.9;
                }

                boolean existDailyDataInDB = serverDataSender
                        .isExistData(todayStr);
                // The existence check keeps one stored daily usage record per date even though
                // this branch runs every two hours.
                if (!existDailyDataInDB) {
                    TodayUsage dailyConsumeData = getDailyAppUsageListBean(
                            -1, batteryVoltage);
                    if (dailyConsumeData != null) {
                        serverDataSender
                                .saveDailyDataToDB(dailyConsumeData);
                    }
                }

                boolean existSavedData = serverDataSender
                        .isDailySaverResultExist(todayStr);
                // As with usage data, saver totals for a date are stored and sent at most once,
                // when the first alarm of the day finds none.
                if (!existSavedData) {
                    DailySaverResult dailySaverResult = getDailyAppUsageListBean(todayStr);
                    if (dailySaverResult != null) {
                        serverDataSender
                                .saveDailySaverResultToDB(dailySaverResult);
                        UsageRecord saving = new UsageRecord();
                        saving.localTime = System.currentTimeMillis() / 1000;
                        // Both saver times are divided by 1000 for the record; for example
                        // daySaveTime 90000 and totalSaveTime 530000 become seconds 90 and
                        // totalTime 530.
                        saving.totalTime = dailySaverResult.totalSaveTime / 1000;
                        saving.seconds = dailySaverResult.daySaveTime / 1000;
                        serverDataSender.sendSaveTimeInfoToServer(saving, SharedPrefsProvider.getRemoteStatShared(service));
                    }
                }

                SharedPreferences sp = SharedPrefsProvider
                        .getRemoteStatShared(service);

                // The stored value is a JSON object text; an empty string leaves all four location
                // fields empty, which blocks both sends below.
                String str = sp.getString("location_address",
                        "");

                String country = "";
                String country_code = "";
                String city = "";
                String city_code = "";
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // getString throws on a missing key, so fields read before the missing one
                        // keep their values; without "country", city and city_code are set, the
                        // country fields stay empty, and data is still sent because city is
                        // non-empty.
                        JSONObject jsonObject = new JSONObject(str);
                        city = jsonObject.getString("city");
                        city_code = jsonObject.getString("city_code");
                        country = jsonObject.getString("country");
                        country_code = jsonObject
                                .getString("country_code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                TodayUsage saveToServerlData = serverDataSender
                        .getSendToServerData();
                // Sends the daily record the sender hands back only when a city is known, copying
                // the four location fields onto it first.
                if (null != saveToServerlData
                        && !TextUtils.isEmpty(city)) {
                    saveToServerlData.city = city;
                    saveToServerlData.cityCode = city_code;
                    saveToServerlData.countryCode = country_code;
                    saveToServerlData.country = country;
                    serverDataSender.sendDailyDataToServer(saveToServerlData);
                }
                SharedPreferences remoteStatShared = SharedPrefsProvider
                        .getRemoteStatShared(service);
                // 上次同步时间
                long lastSyncTime = remoteStatShared.getLong(
                        "last_sync_time", 0);
                long currentTime = System.currentTimeMillis();
                // 6,000,000 ms is 100 minutes; since the alarm repeats every two hours, each
                // heartbeat normally passes this check.
                if (currentTime - lastSyncTime >= 6000000L) {
                    TodayUsage todayUsage = getTodayPowerConsume(0,
                            batteryVoltage);
                    if (todayUsage != null
                            && !TextUtils.isEmpty(city)) {
                        todayUsage.city = city;
                        todayUsage.cityCode = city_code;
                        todayUsage.countryCode = country_code;
                        todayUsage.country = country;
                        serverDataSender.sendTodayDataToServer(todayUsage);
                        // Written only after a send, so a missing city or empty usage list leaves
                        // the old time and the next alarm tries again.
                        remoteStatShared.edit()
                                .putLong("last_sync_time", System.currentTimeMillis())
                                .commit();
                    }
                }
                // Called last, after every read of location_address in this pass.
                service.getLocation();
            } else if (action.equals("com.fentedex.battery_app_usage_notifacation")) {
                // The setting defaults to on when never stored.
                boolean isOpen = SharedPrefsProvider
                        .getRemoteSettingShared(service)
                        .getBoolean("app_usage_notification_type", true);
                if (isOpen) {
                    // Cleared here so setActionAppUsageNotificationAlarm() can schedule the next
                    // evening's alarm.
                    appUsageAlarmScheduled = false;
                    // Storing today's date before showing the notification limits it to once per
                    // calendar day even if the alarm fires again.
                    if (!CommonUtils.getDateStringForToday().equals(
                            SharedPrefsProvider
                                    .getRemoteSettingShared(service).getString(
                                            "app_usage_notification_date",
                                            ""))) {
                        SharedPrefsProvider
                                .getRemoteSettingShared(service)
                                .edit()
                                .putString(
                                        "app_usage_notification_date",
                                        CommonUtils.getDateStringForToday())
                                .commit();

                        appUsageNotification1();

                    }
                }
            }
        }
    };
    /**
     * The owning service, used as the Context for preferences, broadcasts and system services, and
     * as the source of voltage and usage reports.
     */
    PowerBatteryRemoteService service;
    /**
     * Set when sendMainData() starts a thread and cleared at the end of postMainStat(), so at most
     * one main post runs at a time.
     */
    private boolean mainDataSending = false;
    /**
     * Same guard as mainDataSending, for sendBaseData() and postBaseStat().
     */
    private boolean baseDataSending = false;
    private boolean promotionOpen = false;

    /**
     * Private; only initInstance() creates instances, so the receiver is registered once per
     * instance.
     */
    private BatteryStatsReporter(PowerBatteryRemoteService service) {
        this.service = service;
        appUsageAlarmScheduled = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentedex.battery_HeartBeatAction");
        intentFilter.addAction("com.fentedex.battery_app_usage_notifacation");
        // The receiver must be registered before the alarm is set so the first heartbeat, due
        // within about ten seconds, is caught.
        this.service.registerReceiver(receiver, intentFilter);
        Intent alarm = new Intent("com.fentedex.battery_HeartBeatAction");

        alarmManager = (AlarmManager) this.service.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT with the same request code and action reuses one PendingIntent, so
        // building a new instance replaces the repeating alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(this.service,
                24, alarm,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // INTERVAL_HALF_HOUR * 4 is two hours; RTC does not wake the device, so firings while
        // asleep are delivered when it wakes.
        alarmManager.setRepeating(AlarmManager.RTC, alarmStartTime,
                AlarmManager.INTERVAL_HALF_HOUR * 4, operation); // every 2 hours

        mainDataSending = false;
        baseDataSending = false;
        if (Build.VERSION.SDK_INT >= 14) {
        }

    }

    /**
     * Posts the "aid_sig" record once a day; on a "0" reply it stores today's day of year in
     * used_day, which sendMainData() checks, and always clears mainDataSending at the end.
     */
    final void postMainStat() {
        JSONObject jsonObject = new JSONObject();
        String aid = Secure.getString(service.getContentResolver(),
                Secure.ANDROID_ID);
        try {
            jsonObject.put("aid", aid);
            SharedPreferences preferences = SharedPrefsProvider
                    .getRemoteStatShared(service);

            String ch = preferences.getString("channel", "");

            jsonObject.put("sub_ch",
                    preferences.getString("sub_ch", ""));

            String referrer = preferences.getString("referrer", "");
            // The channel comes from stored preferences first, then from the manifest meta-data
            // "channel"; if both are empty a fixed default is sent.
            if ("".equals(ch)) {
				/*
				 * 判断META-DATA内是否有“channel”
				 */
                try {
                    ApplicationInfo appInfo = service
                            .getPackageManager()
                            .getApplicationInfo(service.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    ch = appInfo.metaData.getString("channel");

                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(ch)) {
                jsonObject.put("ch", ch);
            } else {
                jsonObject.put("ch", "googleplay");
            }

            // Sent only while non-empty; it is cleared after a successful post so it goes out
            // once.
            if (!("".equals(referrer))) {
                jsonObject.put("referrer", referrer);
            }

            // With limited ad tracking the id is sent empty and ad_tracking false; any failure
            // getting the info sends the same pair.
            try {
                AdvertisingIdInfo advertisingIdInfo = AdvertisingIdHelper
                        .getAdvertisingIdInfo(service);
                boolean limitAdTrackingEnabled = advertisingIdInfo
                        .isLimitAdTrackingEnabled();
                jsonObject.put("gaid", limitAdTrackingEnabled ? ""
                        : advertisingIdInfo.getId());
                jsonObject.put("ad_tracking", !limitAdTrackingEnabled);
            } catch (Exception e) {
                jsonObject.put("gaid", "");
                jsonObject.put("ad_tracking", false);
            }

            jsonObject.put("type", "aid_sig");
            jsonObject.put("client", 4);
            try {
                jsonObject.put("ver", service.getPackageManager()
                        .getPackageInfo(service.getPackageName(), 0).versionCode);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("model", DeviceUtil.getDeviceModel());
            jsonObject.put(
                    "imei",
                    CryptoUtil.encrypt(DeviceUtil.getIMEI(service
                            .getBaseContext())));
            jsonObject.put("osver", DeviceUtil.getOSVersion());

            HttpPost httpPost = new HttpPost("http://www.analytics-server.example/analysis/api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("data", jsonObject
                    .toString()));
            // The signature is an MD5 of fixed text around the exact JSON string sent in "data",
            // so the JSON must not change between these two steps.
            String sig = CommonUtils.MD5Encode("SIG_PREFIX_PLACEHOLDER"
                    + jsonObject.toString() + "SIG_SUFFIX_PLACEHOLDER");
            nameValuePairs.add(new BasicNameValuePair("sig", sig));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);
                // Success needs both HTTP 200 and a body of exactly "0"; any other reply leaves
                // used_day unchanged, so the next sendMainData() call posts again.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(response.getEntity());
                    if (result.equals("0")) {
                        preferences
                                .edit()
                                .putInt("used_day",
                                        CommonUtils.getTodayDayInYear())
                                .commit();
                        preferences.edit().putString("referrer", "")
                                .commit();
                        // Same broadcast sendMainData() sends when today's post is already
                        // recorded.
                        service.sendBroadcast(new Intent(
                                "com.fentedex.battery.main_stat"));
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
        // Reached after every caught failure as well, so a failed post never blocks later
        // attempts.
        mainDataSending = false;
    }

    /**
     * Builds the "aid_sig_base" record like postMainStat() with an added "from" field; on a "0"
     * reply it stores used_day_base and broadcasts, and always clears baseDataSending.
     */
    final void postBaseStat() {
        JSONObject jsonObject = new JSONObject();
        String aid = Secure.getString(service.getContentResolver(),
                Secure.ANDROID_ID);
        PBApplication pbApplication = (PBApplication) service.getApplication();
        try {
            jsonObject.put("aid", aid);
            SharedPreferences preferences = SharedPrefsProvider
                    .getRemoteStatShared(service);
            String ch = preferences.getString("channel", "");
            String from = preferences.getString("from", "");

            jsonObject.put("sub_ch",
                    preferences.getString("sub_ch", ""));

            String referrer = preferences.getString("referrer", "");
            if ("".equals(ch)) {
				/*
				 * 判断META-DATA内是否有“channel”
				 */
                try {
                    ApplicationInfo appInfo = service
                            .getPackageManager()
                            .getApplicationInfo(service.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    ch = appInfo.metaData.getString("channel");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(ch))
                jsonObject.put("ch", ch);
            else {
                jsonObject.put("ch", "googleplay");
            }

            // "from" is fixed the first time it is empty and kept afterwards, so later channel
            // changes do not alter it.
            if (TextUtils.isEmpty(from)) {
                from = TextUtils.isEmpty(ch) ? "googleplay" : ch;
                preferences.edit().putString("from", from).commit();
            }
            jsonObject.put("from", from);

            if (!("".equals(referrer))) {
                jsonObject.put("referrer", referrer);
            }

            jsonObject.put("type", "aid_sig_base");
            jsonObject.put("client", 4);
            try {
                jsonObject.put(
                        "ver",
                        service.getPackageManager()
                                .getPackageInfo(
                                        service.getApplication()
                                                .getPackageName(), 0).versionCode);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            jsonObject.put("model", DeviceUtil.getDeviceModel());
            jsonObject.put(
                    "imei",
                    CryptoUtil.encrypt(DeviceUtil.getIMEI(service
                            .getBaseContext())));
            jsonObject.put("osver", DeviceUtil.getOSVersion());

            HttpPost httpPost = new HttpPost("http://www.analytics-server.example/analysis/api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("data", jsonObject
                    .toString()));
            String sig = CommonUtils.MD5Encode("SIG_PREFIX_PLACEHOLDER"
                    + jsonObject.toString() + "SIG_SUFFIX_PLACEHOLDER");
            nameValuePairs.add(new BasicNameValuePair("sig", sig));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(response.getEntity());
                    if (result.equals("0")) {
                        preferences
                                .edit()
                                .putInt("used_day_base",
                                        CommonUtils.getTodayDayInYear())
                                .commit();
                        service.sendBroadcast(new Intent(
                                "com.fentedex.battery.base_stat"));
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
        baseDataSending = false;
    }

    /**
     * Later calls return the existing instance and ignore the service argument until unregister()
     * clears it.
     */
    public static BatteryStatsReporter initInstance(PowerBatteryRemoteService service) {
        if (null != instance) {
            return instance;
        }
        instance = new BatteryStatsReporter(service);
        return instance;
    }
    /**
     * Set in the constructor and set again each time the app-usage alarm is scheduled.
     */
    private AlarmManager alarmManager = null;
    private int count = 0;

    /**
     * Read and written on alarm threads; true from the moment a heartbeat post is scheduled until
     * postData() finishes.
     */
    boolean heartBeatInProgress = false;

    /**
     * promotionOpen starts false and nothing shown here sets it.
     */
    public boolean isPromotionOpen() {
        return promotionOpen;
    }
    /**
     * True while an app-usage alarm is pending; stops setActionAppUsageNotificationAlarm() from
     * scheduling twice in the same evening.
     */
    boolean appUsageAlarmScheduled = false;

    /**
     * Reports the display to the server, then builds a custom-layout notification whose tap opens
     * ConsumptionHomeActivity with a flag extra.
     */
    public void appUsageNotification1() {

        ServerReporter serverReporter = new ServerReporter(service);
        serverReporter.sendNotificationInfoToServer(
                "notification_app_usage", "1");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                service);
        RemoteViews rv = new RemoteViews(service.getPackageName(),
                R.layout.remoteview_app_usage);
        rv.setTextViewText(R.id.tv_remind,
                service.getString(R.string.notification_app_use_title));
        rv.setTextViewText(R.id.tv_click,
                service.getString(R.string.click_to_view));
        rv.setTextViewText(R.id.tv_save,
                service.getText(R.string.notification_app_use_button));

        Intent notificationIntent = new Intent(service,
                ConsumptionHomeActivity.class);
        notificationIntent.putExtra(
                "extra_daily_click_app_usage_notification", true);
        // Needed because the activity is started from a service context, not from an activity.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 8 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent intent = PendingIntent.getActivity(service, 8,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);
        builder.setContent(rv);
        builder.setSmallIcon(com.facebook.ads.R.drawable.abc_ab_share_pack_mtrl_alpha);
        builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(),
                com.facebook.ads.R.drawable.abc_btn_check_material));
        Notification n = builder.build();
        // Assignment replaces any flags the builder set, leaving only auto-cancel so a tap
        // dismisses the notification.
        n.flags = Notification.FLAG_AUTO_CANCEL;

        ((NotificationManager) service.getSystemService(
                Context.NOTIFICATION_SERVICE)).notify(105, n);

    }

    /**
     * Returns null when the report is null or empty, or when building the JSON fails; otherwise
     * each app's power and the total are converted with the given voltage and formatted to two
     * decimals.
     */
    public TodayUsage getDailyAppUsageListBean(int dayOffset, double voltage) {

        List<AppPowerBean> appUsageList = service
                .getDailyReport(dayOffset);
        TodayUsage dailyConsumeData = null;
        DecimalFormat df = new DecimalFormat("0.00");
        if (null != appUsageList && appUsageList.size() > 0) {
            dailyConsumeData = new TodayUsage();
            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

            SimpleDateFormat format2 = new SimpleDateFormat("HH-mm");
            // Date and time are taken one day back from now, matching the date key the receiver
            // checks, not the time the usage happened.
            dailyConsumeData.date = format.format(System.currentTimeMillis()
                    - AlarmManager.INTERVAL_DAY);
            dailyConsumeData.time = format2.format(System.currentTimeMillis()
                    - AlarmManager.INTERVAL_DAY);

            try {
                JSONArray jsonArray = new JSONArray();
                double totalPower = 0;
                for (int i = 0; i < appUsageList.size(); i++) {
                    totalPower += appUsageList.get(i).totalPower;
                    double power = appUsageList.get(i).totalPower;
                    String pkgName = appUsageList.get(i).packageName;
                    JSONObject jsonObject = new JSONObject();
                    // "0.00" keeps exactly two decimals, so 3.14159 is stored as "3.14".
                    jsonObject.put("power",
                            df.format(SystemSettings.getmAHUnit(power, voltage)));
                    jsonObject.put("pkg_name", pkgName);

                    jsonArray.put(jsonObject);
                }
                dailyConsumeData.usageContent = jsonArray.toString();
                // The total is summed from raw power values before one conversion, not from the
                // rounded per-app strings.
                dailyConsumeData.totalUsage = df.format(SystemSettings.getmAHUnit(totalPower, voltage));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the partly filled object so the caller stores nothing.
                dailyConsumeData = null;
            }
        }
        return dailyConsumeData;
    }

    /**
     * @param dayString 模式MM-dd-yyyy
     */
    public DailySaverResult getDailyAppUsageListBean(String dayString) {
        // Reads every saver result stored under the MM-dd-yyyy date; null or an empty list makes
        // the method return null.
        BatterySaverResultDao batterySaverResultDao = (BatterySaverResultDao) ItemDaoFactory
                .getInstance().createItemDao(15);
        List<BatterySaverResultBean> saveResultBeans = batterySaverResultDao
                .getListByDate(dayString);
        DailySaverResult dailySaverResult = null;
        if (null != saveResultBeans && saveResultBeans.size() != 0) {
            dailySaverResult = new DailySaverResult();
            dailySaverResult.date = dayString;
            long totalSaveTime = 0;
            // daySaveTime is the sum of currentSaveTime and totalSaveTime the largest seen;
            // records (60000, 500000) and (30000, 530000) give 90000 and 530000.
            for (BatterySaverResultBean bean : saveResultBeans) {
                dailySaverResult.daySaveTime += bean.currentSaveTime;
                if (bean.totalSaveTime > totalSaveTime) {
                    totalSaveTime = bean.totalSaveTime;
                }
            }
            dailySaverResult.totalSaveTime = totalSaveTime;
        }

        return dailySaverResult;
    }

    /**
     * Only the total is filled, with no per-app list or location; time is Unix seconds, so a
     * report for 1,700,000,000,123 ms gives "1700000000".
     */
    public TodayUsage getTodayPowerConsume(int dayOffset, double voltage) {

        List<AppPowerBean> appUsageList = service
                .getDailyReport(dayOffset);
        TodayUsage todayUsage = null;
        if (null != appUsageList && appUsageList.size() > 0) {
            todayUsage = new TodayUsage();
            double totalPower = 0;
            for (int i = 0; i < appUsageList.size(); i++) {
                totalPower += appUsageList.get(i).totalPower;
            }
            DecimalFormat df = new DecimalFormat("0.00");
            todayUsage.totalUsage = df.format(SystemSettings.getmAHUnit(totalPower, voltage));
            todayUsage.time = String.valueOf(System.currentTimeMillis() / 1000);
        }
        return todayUsage;
    }

    /**
     * Posts the "heart_beat" record; on HTTP 200 alone it stores today's day of year and the
     * current time, which the receiver's next check compares.
     */
    public void postData() {
        JSONObject jsonObject = new JSONObject();
        PBApplication pbApplication = (PBApplication) service.getApplication();
        String aid = Secure.getString(pbApplication.getContentResolver(),
                Secure.ANDROID_ID);
        try {
            jsonObject.put("aid", aid);
            SharedPreferences preferences = SharedPrefsProvider
                    .getRemoteStatShared(service);

            String ch = preferences.getString("channel", "");

            jsonObject.put("sub_ch",
                    preferences.getString("sub_ch", ""));

            // Same channel fallback as the other posts, except every exception is caught here so a
            // failed lookup still lets the heartbeat go out.
            if ("".equals(ch)) {
				/*
				 * 判断META-DATA内是否有“channel”
				 */
                try {
                    ApplicationInfo appInfo = pbApplication
                            .getPackageManager()
                            .getApplicationInfo(
                                    pbApplication.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    ch = appInfo.metaData.getString("channel");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(ch))
                jsonObject.put("ch", ch);
            else {
                jsonObject.put("ch", "googleplay");
            }

            jsonObject.put("type", "heart_beat");
            jsonObject.put("client", 4);

            try {
                jsonObject.put(
                        "ver",
                        pbApplication.getPackageManager()
                                .getPackageInfo(pbApplication.getPackageName(),
                                        0).versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject.put("model", DeviceUtil.getDeviceModel());
            jsonObject.put(
                    "imei",
                    CryptoUtil.encrypt(DeviceUtil
                            .getIMEI(pbApplication.getBaseContext())));
            jsonObject.put("osver", DeviceUtil.getOSVersion());

            HttpPost httpPost = new HttpPost("http://www.analytics-server.example/analysis/api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("data", jsonObject
                    .toString()));

            String sig = CommonUtils.MD5Encode("SIG_PREFIX_PLACEHOLDER"
                    + jsonObject.toString() + "SIG_SUFFIX_PLACEHOLDER");
            nameValuePairs.add(new BasicNameValuePair("sig", sig));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);
                // Unlike the other posts the reply body is not checked; any 200 response counts as
                // sent.
                if (response.getStatusLine().getStatusCode() == 200) {

                    Editor editor = preferences.edit();
                    editor.putInt("heart_beat_day2",
                            CommonUtils.getTodayDayInYear());
                    editor.putLong("heart_beat_time1",
                            System.currentTimeMillis());
                    editor.commit();

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always reached, so the receiver can start another heartbeat on a later alarm even after
        // a failure.
        heartBeatInProgress = false;
    }

    /**
     * Sends a smoothed value only after at least 10 recorded readings and more than one day since
     * the last post time stored in preferences.
     */
    protected void sendAverPowerToServer() {
        SharedPreferences sharedPreferences = SharedPrefsProvider
                .getRemoteStatShared(service);
        int counter = sharedPreferences.getInt("aver_power_count", 0);
        long lastTime = sharedPreferences.getLong(
                "last_aver_power_post_time", 0);
        long now = System.currentTimeMillis();

        if (counter >= 10 && now - lastTime > 24 * 60 * 60 * 1000) {

            // Weights the stored average 0.9 and the last reading 0.1; a stored 100 and last 200
            // give 110. Non-numeric strings throw NumberFormatException to the caller.
            double value = Double.parseDouble(sharedPreferences.getString(
                    "aver_power_remote", "0")) * 0.9d
                    + Double.parseDouble(sharedPreferences.getString(
                    "last_power", "0")) * 0.1d;

            ServerDataSender.getInstance(service).sendAvgPowerToServer(
                    value, sharedPreferences);
        }
    }

    /**
     * Either starts one background base post for today or, when today's is already recorded,
     * broadcasts the base-stat action at once.
     */
    public void sendBaseData() {

        SharedPreferences settings = SharedPrefsProvider
                .getRemoteStatShared(service);
        int usedDay = settings.getInt("used_day_base", 0);
        if (usedDay != CommonUtils.getTodayDayInYear()) {
            // The flag is set on the calling thread before the thread starts, so a second call
            // right after does not start another post.
            if (!baseDataSending) {
                baseDataSending = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SharedPreferences settings = SharedPrefsProvider
                                .getRemoteStatShared(service);
                        int usedDay = settings.getInt("used_day_base", 0);
                        // A stored 0 means no base post has ever succeeded, and the first post
                        // waits 15 seconds before sending.
                        if (usedDay == 0) {
                            SystemClock.sleep(15000l);
                        }
                        postBaseStat();
                    }
                }).start();
            }
        } else {
            service.sendBroadcast(new Intent("com.fentedex.battery.base_stat"));
        }
    }

    /**
     * Same flow as sendBaseData() for the main record, keyed on used_day and the mainDataSending
     * flag.
     */
    public void sendMainData() {
        SharedPreferences settings = SharedPrefsProvider
                .getRemoteStatShared(service);
        int usedDay = settings.getInt("used_day", 0);
        if (usedDay != CommonUtils.getTodayDayInYear()) {
            if (!mainDataSending) {
                mainDataSending = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SharedPreferences settings = SharedPrefsProvider
                                .getRemoteStatShared(service);
                        int usedDay = settings.getInt("used_day", 0);
                        if (usedDay == 0) {
                            SystemClock.sleep(15000l);
                        }
                        postMainStat();
                    }
                }).start();
            }
        } else {
            service.sendBroadcast(new Intent("com.fentedex.battery.main_stat"));
        }
    }

    /**
     * Schedules one app-usage alarm only when called during the 20:00 hour and none is pending;
     * calls at any other hour do nothing.
     */
    public void setActionAppUsageNotificationAlarm() {
        if (!appUsageAlarmScheduled) {
            int dayHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (dayHour == 20) {
                appUsageAlarmScheduled = true;
                // nextInt(30) gives 0 to 29, so the alarm fires 0 to 29 minutes after this call,
                // e.g. 12 minutes becomes a delta of 720,000 ms.
                int minutes = new Random().nextInt(30);
                long delta = minutes * 60 * 1000;

                Intent alarm = new Intent(
                        "com.fentedex.battery_app_usage_notifacation");

                alarmManager = (AlarmManager) service
                        .getApplicationContext().getSystemService(
                                Context.ALARM_SERVICE);
                // Request code 29 and FLAG_UPDATE_CURRENT keep one pending app-usage alarm, so a
                // new one replaces the old.
                PendingIntent operation = PendingIntent.getBroadcast(
                        service, 29,
                        alarm, PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager.set(AlarmManager.RTC,
                        delta + System.currentTimeMillis(), operation);

            }
        }
    }

    /**
     * Clears the instance first so the next initInstance() call builds a new reporter and
     * registers its receiver again.
     */
    public void unregister() {
        instance = null;
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, and any such exception is ignored here.
            service.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
