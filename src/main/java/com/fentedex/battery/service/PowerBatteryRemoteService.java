/*
 * Runs the battery app's background work inside one Android service. onCreate first initializes
 * two database managers and BatteryDataManager, then builds each monitor and notifier through
 * initInstance, passing the service itself, and finally asks for a location. Bound clients receive
 * one shared binder. Most of its methods forward to batteryDataManager or write flags into the
 * remote settings or stat shared preferences, which other components read back. onDestroy
 * unregisters every component that was created, then the location listener. The public helper
 * methods give those components read access to the charging, screen, voltage and power state held
 * by sibling monitors.
 */
package com.fentedex.battery.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.facebook.ads.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.background.ScreenStateMonitor;
import com.fentedex.battery.background.WidgetManager;
import com.fentedex.battery.background.ChargeMonitor;
import com.fentedex.battery.background.SystemEventMonitor;
import com.fentedex.battery.background.PowerMonitor;
import com.fentedex.battery.background.BatteryDataManager;
import com.fentedex.battery.background.BoostChargingManager;
import com.fentedex.battery.background.LowBatteryNotifier;
import com.fentedex.battery.background.BatteryNotifier;
import com.fentedex.battery.background.BatteryStatsReporter;
import com.fentedex.battery.background.ChargingProtector;
import com.fentedex.battery.background.PowerModeSwitcher;
import com.fentedex.battery.background.ResponseCallback;
import com.fentedex.battery.background.ScheduleTimeManager;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.location.LocationHelper;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.SystemSettings;

import org.json.JSONObject;

import java.util.List;

public class PowerBatteryRemoteService extends Service {
    private ChargeMonitor chargingMonitor = null;
    private ScreenStateMonitor screenMonitor = null;
    BatteryNotifier batteryNotifier = null;
    private PowerMonitor powerMonitor = null;
    private SystemEventMonitor systemMonitor = null;
    private LowBatteryNotifier screenOffMonitor = null;
    private BoostChargingManager chargeListener = null;
    private ScheduleTimeManager statusMonitor = null;
    private PowerModeSwitcher dataCollector = null;
    BatteryStatsReporter usageReporter = null;
    private WidgetManager alarmHelper = null;
    BatteryDataManager batteryDataManager = null;
    private ChargingProtector protectManager = null;
    public boolean connected = false;
    /**
     * The single stub that onBind returns. Its data methods do not fail when batteryDataManager is
     * null. Add methods return -1, find methods return null, update methods return false and
     * delete methods do nothing, so callers must treat these values as "not available".
     */
    private final BatteryServiceStub binder = new BatteryServiceStub() {
        @Override
        public long addSaverMode(SaverModeBean mode) {
            if (batteryDataManager != null) {
                return batteryDataManager.addSaverMode(mode);
            } else {
                return -1;
            }
        }

        @Override
        public long addScheduleTimeMode(ScheduleTimeMode scheduleTimeMode) {
            if (batteryDataManager != null) {
                return batteryDataManager.addScheduleTimeMode(scheduleTimeMode);
            }
            return -1;
        }

        @Override
        public long addWhiteList(WhiteListBean whiteListBean) {
            if (batteryDataManager != null) {
                return batteryDataManager.addWhiteList(whiteListBean);
            }
            return -1;
        }

        @Override
        public void deleteSaverMode(SaverModeBean mode) {
            if (batteryDataManager != null) {
                batteryDataManager.deleteSaverMode(mode);
            }
        }

        @Override
        public void deleteScheduleTimeMode(ScheduleTimeMode scheduleTimeMode) {
            if (batteryDataManager != null) {
                batteryDataManager.deleteScheduleTimeMode(scheduleTimeMode);
            }

        }

        @Override
        public void deleteWhiteList(String packageName) {

            if (batteryDataManager != null) {
                batteryDataManager.deleteWhiteList(packageName);
            }

        }

        // The lists are raw, and a null return is distinct from an empty list returned by the
        // manager.
        @Override
        public List findAllBatteryBeans() {
            if (batteryDataManager != null) {
                return batteryDataManager.findAllBatteryBeans();
            }
            return null;
        }

        @Override
        public List findAllSaverMode() {
            if (batteryDataManager != null) {
                return batteryDataManager.findAllSaverMode();
            }
            return null;
        }

        @Override
        public List findAllScheduleTimeModes() {
            if (batteryDataManager != null) {
                return batteryDataManager.findAllScheduleTimeModes();
            }
            return null;
        }

        @Override
        public List findAllWhiteList() {
            if (batteryDataManager != null) {
                return batteryDataManager.findAllWhiteList();
            }
            return null;
        }

        @Override
        public List findAllWhiteListPkgName() {
            if (batteryDataManager != null) {
                return batteryDataManager.findAllWhiteListPkgName();
            }
            return null;
        }

        @Override
        public BatteryBean findBatteryBeanByPkgName(String packageName) {
            if (batteryDataManager != null) {
                return batteryDataManager.findBatteryBeanByPkgName(packageName);
            }
            return null;
        }

        @Override
        public BatteryBean findBatteryBeanByUid(int uid) {
            if (batteryDataManager != null) {
                return batteryDataManager.findBatteryBeanByUid(uid);
            }
            return null;
        }

        @Override
        public SaverModeBean findSaverModeById(long modeId) {
            if (batteryDataManager != null) {
                return batteryDataManager.findSaverModeById(modeId);
            }

            return null;
        }

        @Override
        public SchedulePowerMode findSchedulePowerMode(long modeId) {
            if (batteryDataManager != null) {
                return batteryDataManager.findSchedulePowerMode(modeId);
            }

            return null;
        }

        // Logs the outer and within ids of the found mode under the "schedule_time" tag before
        // returning it.
        @Override
        public ScheduleTimeMode findScheduleTimeMode(long timeId) {
            if (batteryDataManager != null) {
                ScheduleTimeMode scheduleTimeMode = batteryDataManager.findScheduleTimeMode(timeId);
                Log.d("schedule_time", "outer_id:" + scheduleTimeMode.getOuter() + "|within_id:" + scheduleTimeMode.getWithin());
                return scheduleTimeMode;
            } else {
                return null;
            }
        }

        @Override
        public List findTodayAppPower() {
            if (batteryDataManager != null) {
                return batteryDataManager.getTodatAppPower();
            }
            return null;
        }

        @Override
        public WhiteListBean findWhiteListByID(long id) {
            if (batteryDataManager != null) {
                return batteryDataManager.findWhiteListByID(id);
            }
            return null;
        }

        // No averaging happens here. It returns the same instantaneous reading as
        // getCurrentMilliPower on the service.
        @Override
        public double getAverMilliPower() {
            return getCurrentMilliPower();
        }

        @Override
        public List getPower() {
            if (batteryDataManager != null) {
               return batteryDataManager.getBatteryPower();
            }
            return null;
        }

        // Reads the same "protect_status" key that setProtectStatus writes and that
        // detectChargingPowerProtect checks. It defaults to false when the key has never been
        // written.
        @Override
        public boolean getProtectStatus() {
            return SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).getBoolean("protect_status", false);
        }

        @Override
        public double getUsableTime() {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // the last battery intent without keeping any registration. If no such broadcast
            // exists, 0 is returned.
            Intent battery = registerReceiver(null, new android.content.IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return 0;
            }
            // Integer percentage from level and scale. For example, level 57 with scale 100 gives
            // 57, and level 150 with scale 200 gives 75. A missing scale falls back to 100.
            int percent = battery.getIntExtra("level", 0) * 100 / battery.getIntExtra("scale", 100);
            // Scales the configured capacity by the percentage, truncates it to an int, then
            // rounds down to a multiple of 10 with /10*10. For example, 3100 at 57% gives 1767,
            // which becomes 1760.
            int remainingCapacity = (int) (SystemSettings.getBatteryCapacity(PowerBatteryRemoteService.this) * percent / 100) / 10 * 10;
            // The estimate also uses getVoltage, so it is computed with 3.9 when batteryNotifier
            // is null.
            return SystemSettings.getUsableTime(PowerBatteryRemoteService.this, percent, remainingCapacity, getVoltage());
        }

        @SuppressLint("NewApi")
        @Override
        public boolean isPromotionOpen() {

            // Reports false until usageReporter exists.
            return usageReporter == null ? false : usageReporter.isPromotionOpen();
        }

        @Override
        public void notificationRefresh() {
            batteryNotifier.notificationRefresh();
        }

        @Override
        public long saveBatterySaverResult(BatterySaverResultBean bean) {
            // The id is read from the bean after the save call, so the returned value is whatever
            // id field the bean holds at that point.
            batteryDataManager.saveBatterySaverResult(bean);
            return bean.id;
        }

        @Override
        public void sendBaseData() {
            usageReporter.sendBaseData();
        }

        @Override
        public void sendMainData() {
            usageReporter.sendMainData();
        }

        @Override
        public void setAPPUargeNotification(boolean status) {
            // Each settings setter writes one key with commit(), which is synchronous. Its boolean
            // result is ignored here.
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("app_usage_notification_type", status).commit();
        }

        @Override
        public void setBatteryCapacity(String capacity) {
            // Only the first capacity is stored. Later calls are ignored once "battery_capacity"
            // exists, and no method here overwrites it.
            if (!SharedPrefsProvider.getRemoteStatShared(PowerBatteryRemoteService.this).contains("battery_capacity")) {
                SharedPrefsProvider.getRemoteStatShared(PowerBatteryRemoteService.this).edit().putString("battery_capacity", capacity).commit();
            }
        }

        @Override
        public void setBoostChargingSwitcher(boolean status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("boost_charging", status).commit();
        }

        @Override
        public void setChargeCompleteNotificationVoice(boolean status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("charge_complete_voice_type", status).commit();
        }

        @Override
        public void setNotificationSwitcher(boolean status) {
            batteryNotifier.notificationSwitcher(status);
        }

        @SuppressLint("NewApi")
        @Override
        public void setProtectStatus(boolean status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("protect_status", status).commit();
        }

        @SuppressLint("NewApi")
        @Override
        public void setReferrerPramas(String ch, String referrer, String sub_ch) {
            // only the first reported channel and referrer are kept
            if (!SharedPrefsProvider.getRemoteStatShared(PowerBatteryRemoteService.this).contains("channel")) {
                // All three values go into one commit, so they are stored together. The presence
                // of "channel" alone decides whether any of them is written.
                SharedPrefsProvider.getRemoteStatShared(PowerBatteryRemoteService.this).edit().putString("channel", ch).putString("referrer", referrer).putString("sub_ch", sub_ch).commit();
            }
        }

        @Override
        public void setTemperatureUnit(String status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putString("temperature_type", status).commit();
            // Refreshing the notification after saving lets it show the temperature in the new
            // unit.
            if (batteryNotifier != null) {
                batteryNotifier.notificationRefresh();
            }
        }

        @Override
        public void setTimeFormat(boolean status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("time_format", status).commit();
        }

        @Override
        public void synScreenOffModeModeID(long id) {
            // The screen-off mode id, switch and time are only stored in settings. No component is
            // told directly, so readers pick them up from preferences.
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putLong("screen_off_mode_id", id).commit();
        }

        @Override
        public void synScreenOffModeSwitch(boolean status) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putBoolean("screen_off_mode_is_on", status).commit();
        }

        @Override
        public void synScreenOffModeTime(int time) {
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putInt("screen_off_mode_time", time).commit();
        }

        @Override
        public void updateLanguage(String language) {

            // The language is persisted first, then passed to the notifier, and the notification
            // is redrawn with it.
            SharedPrefsProvider.getRemoteSettingShared(PowerBatteryRemoteService.this).edit().putString("lion_language", language).commit();
            if (batteryNotifier != null) {
                batteryNotifier.setLanguage(language);
                batteryNotifier.notificationRefresh();
            }
        }

        @Override
        public boolean updateSaverMode(SaverModeBean mode) {
            if (batteryDataManager != null) {
                return batteryDataManager.updateSaverMode(mode);
            } else {
                return false;
            }
        }

        @Override
        public boolean updateSchedulePowerMode(SchedulePowerMode mode) {
            if (batteryDataManager != null) {
                return batteryDataManager.updateSchedulePowerMode(mode);
            } else {
                return false;
            }
        }

        @Override
        public boolean updateScheduleTimeMode(ScheduleTimeMode scheduleTimeMode) {
            if (batteryDataManager != null) {
                return batteryDataManager.updateScheduleTimeMode(scheduleTimeMode);
            } else {
                return false;
            }

        }

    };

    /**
     * A public no-argument constructor lets Android create the service. All real setup happens in
     * onCreate.
     */
    public PowerBatteryRemoteService() {

    }

    /**
     * Charging protection runs only when a ChargingProtector exists and the "protect_status"
     * setting is true.
     */
    public void detectChargingPowerProtect() {
        if (protectManager != null) {
            if (SharedPrefsProvider.getRemoteSettingShared(this).getBoolean("protect_status", false)) {
                protectManager.detectChargingProtect();
            }
        }
    }

    /**
     * Unlike the charging variant, this does not check the "protect_status" setting before
     * delegating.
     */
    public void detectDischargingPowerProtect() {
        if (protectManager != null) {
            protectManager.detectDischargingProtect();
        }
    }

    /**
     * Forwards to powerMonitor. The binder's getAverMilliPower returns this value.
     */
    public double getCurrentMilliPower() {
        return powerMonitor.getCurrentMilliPower();
    }

    /**
     * Asks the manager for app power from appTMDuration days ago and passes that result to
     * getDailyReportIgnoreList. Any exception is swallowed, so null means either that there is no
     * manager or that one of the two steps threw.
     */
    public List getDailyReport(int appTMDuration) {
        List list = null;
        if (batteryDataManager != null) {
            try {
                list = batteryDataManager.getDailyReportIgnoreList(batteryDataManager
                        .findXdayAgoAppPower(appTMDuration));
            } catch (Exception exception) {

            }
        }
        return list;
    }

    public void getLocation() {
        // The location arrives asynchronously through the callback. A failure leaves the
        // previously stored address unchanged.
        LocationHelper.initInstance(this).getLocation(new ResponseCallback<BDLocation>() {

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(BDLocation bdLocation) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    // TextUtils.isEmpty treats both null and "" as empty, so all five keys are
                    // always present as strings, even when the location lacks a field.
                    jsonObject.put("city", TextUtils.isEmpty(bdLocation.getCity()) ? "" : bdLocation.getCity());
                    jsonObject.put("city_code", TextUtils.isEmpty(bdLocation.getCityCode()) ? "" : bdLocation.getCityCode());
                    jsonObject.put("country", TextUtils.isEmpty(bdLocation.getCountry()) ? "" : bdLocation.getCountry());
                    jsonObject.put("country_code", TextUtils.isEmpty(bdLocation.getCountryCode()) ? "" : bdLocation.getCountryCode());
                    jsonObject.put("province", TextUtils.isEmpty(bdLocation.getProvince()) ? "" : bdLocation.getProvince());

                    // Stored in the stat preferences under "location_address", the same key used
                    // for the broadcast extra.
                    SharedPrefsProvider.getRemoteStatShared(PowerBatteryRemoteService.this).edit()
                            .putString("location_address", jsonObject.toString()).commit();

                    // The broadcast is sent after the commit, so receivers that reread preferences
                    // see the new address.
                    sendSYNCLocationBroadcast(jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Falls back to 3.9 when batteryNotifier is null, and getUsableTime then uses that value.
     */
    public double getVoltage() {
        if (batteryNotifier != null) {
            return batteryNotifier.getvoltageValue();
        }
        return 3.9;
    }


    public boolean isCharging() {
        return chargingMonitor.isCharging();
    }

    /**
     * Assumes the screen is on when no ScreenStateMonitor exists.
     */
    public boolean isScreenOn() {
        if (screenMonitor != null) {
            return screenMonitor.isScreenOn();
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Both database managers from the two packages are initialized before BatteryDataManager
        // and the monitors are created.
        com.fentedex.battery.model.database.DatabaseManager.init(this);
        com.fentedex.battery.database.DatabaseManager.init(this);
        // batteryDataManager is set first, so the binder's data methods have a manager once
        // creation reaches this point.
        batteryDataManager = BatteryDataManager.initInstance(this);

        screenMonitor = ScreenStateMonitor.initInstance(this);
        batteryNotifier = BatteryNotifier.initInstance(this);
        powerMonitor = PowerMonitor.initInstance(this);
        systemMonitor = SystemEventMonitor.initInstance(this);
        screenOffMonitor = LowBatteryNotifier.initInstance(this);
        statusMonitor = ScheduleTimeManager.initInstance(this);
        dataCollector = PowerModeSwitcher.initInstance(this);
        usageReporter = BatteryStatsReporter.initInstance(this);
        chargeListener = BoostChargingManager.initInstance(this);
        alarmHelper = WidgetManager.initInstance(this);
        chargingMonitor = ChargeMonitor.initInstance(this);
        protectManager = ChargingProtector.initInstance(this);
        // Location is requested last, after every component has been created.
        getLocation();


    }


    @Override
    public void onDestroy() {
        // Each component is unregistered only if it was created, so a partly run onCreate does not
        // cause null dereferences here.
        if (chargingMonitor != null) {
            chargingMonitor.unregister();
        }
        if (screenMonitor != null) {
            screenMonitor.unregister();
        }
        if (chargeListener != null) {
            chargeListener.unregister();
        }
        if (systemMonitor != null) {
            systemMonitor.unregister();
        }

        if (batteryNotifier != null) {
            batteryNotifier.unregister();

        }
        if (usageReporter != null) {
            usageReporter.unregister();
        }
        if (powerMonitor != null) {
            powerMonitor.unregister();
        }

        if (screenOffMonitor != null) {
            screenOffMonitor.unregister();

        }
        if (dataCollector != null) {
            dataCollector.unregister();
        }
        if (statusMonitor != null) {
            statusMonitor.unregister();
        }

        if (protectManager != null) {
            protectManager.unregister();
        }
        if (alarmHelper != null) {
            alarmHelper.unregister();

        }

        // initInstance returns the location helper so that its listener can be removed before the
        // service finishes destroying.
        LocationHelper.initInstance(this).unregisterListener();

        super.onDestroy();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Send a notification that service is started
        Notification notification = new Notification(R.drawable.abc_btn_check_material,
                "Foreground Service Started.", System.currentTimeMillis());
        notification.setLatestEventInfo(this, "Foreground Service",
                "Foreground Service Started.", null);
        // Every start builds a new notification and calls startForeground with id 1. Repeated
        // starts therefore replace the same notification instead of adding new ones.
        startForeground(1, notification);
    }

    public void sendAppUsageNotification() {
        // Schedules the app usage notification alarm through usageReporter, and does nothing if
        // the reporter is null.
        if (usageReporter != null)
            usageReporter.setActionAppUsageNotificationAlarm();
    }

    public void sendSYNCLocationBroadcast(String address) {
        // The "sync_location" broadcast carries the JSON address under the same "location_address"
        // key as the stored preference.
        Intent intent = new Intent("sync_location");
        intent.putExtra("location_address", address);
        sendBroadcast(intent);
    }


}
