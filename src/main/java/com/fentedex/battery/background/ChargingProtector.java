/*
 * Decides from battery samples read out of the DAO whether to show a toast naming the foreground
 * app while the screen is on, at most once an hour per kind. detectChargingProtect looks at the
 * last 30 minutes and fires when charging shows little gain, while detectDischargingProtect looks
 * at the last 15 minutes and fires when the level falls fast. Both share one lazily created DAO
 * and keep their last reminder time under separate keys in the remote settings preferences, so
 * each throttles on its own. One static instance is handed out by initInstance and dropped by
 * unregister.
 */
package com.fentedex.battery.background;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.AppUtils;
import com.fentedex.battery.util.LogFileWriter;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.DischargingToast;
import com.fentedex.battery.view.ProtectToast;

import java.util.List;

public class ChargingProtector {
    /**
     * Process-wide instance; null until the first initInstance call and again after unregister.
     */
    private static ChargingProtector instance = null;
    private PowerBatteryRemoteService service;
    private BatteryPowerDao batteryPowerDao = null;


    private ChargingProtector(PowerBatteryRemoteService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static ChargingProtector initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new ChargingProtector(service);
            return instance;
        }
    }

    public void detectChargingProtect() {
        LogFileWriter.saveLogToSD("detectChargingProtect\n");

        if (batteryPowerDao == null) {
            // Created on first use by either detect method and then reused by both.
            batteryPowerDao = (BatteryPowerDao) ItemDaoFactory.getInstance()
                    .createItemDao(9);
        }
        List<BatteryPowerBean> list = batteryPowerDao.getLast30minItems();
        LogFileWriter.saveLogToSD("list size:" + list.size() + "\n");

        boolean allHit = true;
        // allHit: at least 1 item, all charging and battery level at most 90%
        if (list.size() < 1) {
            // No samples in the window means there is nothing to judge, so no reminder.
            return;
        } else {
            for (BatteryPowerBean batteryPowerBean : list) {
                LogFileWriter.saveLogToSD("bean:" + batteryPowerBean.toString() + "\n");
                if (batteryPowerBean.chargingStatus != 1
                        || batteryPowerBean.percentage > 90) {
                    allHit = false;
                    break;
                }
            }
        }

        if (!allHit) {
            return;
        }


        // With one sample there is no level change to measure, so its age is used instead: the
        // lone sample must be more than 30 minutes old.
        if (list.size() == 1) {
            LogFileWriter.saveLogToSD("list size 1\n");
            long batteryLevel_diff1 = System.currentTimeMillis()
                    - list.get(0).timestamp;
            LogFileWriter.saveLogToSD("batteryLevel_diff1:" + batteryLevel_diff1 + "\n");
            // 30min ago
            if (batteryLevel_diff1 > 30 * 60 * 1000 && service.isScreenOn()) {
                String ignorePkg = AppUtils.getTopPackageName(service);
                LogFileWriter.saveLogToSD("ignorePkg:" + ignorePkg + "\n");
                long now_time = System.currentTimeMillis();
                SharedPreferences sp = SharedPrefsProvider.getRemoteSettingShared(service);
                // The default of 0 makes the elapsed time huge, so a first reminder is not held
                // back by the one-hour rule.
                long last_time = sp.getLong("charging_protect_time", 0);
                LogFileWriter.saveLogToSD("now_time-last_time:" + (now_time - last_time) + "\n");
                // Shows only if an hour has passed since the last charging reminder, a top package
                // was found, and it is not this app's own package.
                if (now_time - last_time > 60 * 60 * 1000 && !TextUtils.isEmpty(ignorePkg) && !"com.fentedex.battery".equals(ignorePkg)) {
                    // The time is committed before the toast is shown, so checks within the next
                    // hour do not remind again.
                    LogFileWriter.saveLogToSD("toast remind:\n");
                    // remind once for 1h
                    SharedPrefsProvider.getRemoteSettingShared(service).edit().putLong("charging_protect_time", now_time).commit();
                    // do the toast remind
                    ProtectToast.makeText(service, ignorePkg, 7000).show();
                }
            }

        } else {
            // remind when the level rose less than 10% while charging
            LogFileWriter.saveLogToSD("list size > 1\n");
            // First sample's percentage minus the last one's; e.g. 58 and 52 give 6, below 10, so
            // the reminder path stays open, while 70 and 55 give 15 and close it.
            int batteryLevel_diff = list.get(0).percentage - list.get(list.size() - 1).percentage;
            LogFileWriter.saveLogToSD("batteryLevel_diff:" + batteryLevel_diff + "\n");
            boolean hitLevel = true;
            if (batteryLevel_diff >= 10) {
                hitLevel = false;
            }

            if (hitLevel && service.isScreenOn()) {
                String ignorePkg = AppUtils.getTopPackageName(service);
                LogFileWriter.saveLogToSD("ignorePkg:" + ignorePkg + "\n");
                long now_time = System.currentTimeMillis();
                SharedPreferences sp_charging_protect = SharedPrefsProvider.getRemoteSettingShared(service);
                long last_time = sp_charging_protect.getLong("charging_protect_time", 0);
                LogFileWriter.saveLogToSD("now_time-last_time:" + (now_time - last_time) + "\n");
                // charging protect 60min
                if (now_time - last_time > 60 * 60 * 1000 && !TextUtils.isEmpty(ignorePkg) && !"com.fentedex.battery".equals(ignorePkg)) {
                    LogFileWriter.saveLogToSD("toast remind:\n");
                    //remind once for 1h
                    SharedPrefsProvider.getRemoteSettingShared(service).edit().putLong("charging_protect_time", now_time).commit();
                    // do the toast remind
                    ProtectToast.makeText(service, ignorePkg, 7000).show();
                }
            }
        }

    }

    /**
     * Reads the last 15 minutes of samples and reminds when no sample is charging, none is above
     * 90%, and the level has dropped by at least 5 points, subject to the same screen, top-app and
     * one-hour checks as charging.
     */
    public void detectDischargingProtect() {
        LogFileWriter.saveLogToSD("detectDischargingProtect\n");

        if (batteryPowerDao == null) {
            batteryPowerDao = (BatteryPowerDao) ItemDaoFactory.getInstance()
                    .createItemDao(9);
        }

        boolean allHit = true;

        List<BatteryPowerBean> list = batteryPowerDao.getLast15minItems();
        LogFileWriter.saveLogToSD("list size:" + list.size() + "\n");
        // allHit: at least 2 items, none charging and battery level at most 90%
        if (list.size() < 2) {
            // Fewer than two samples cannot show a drop.
            return;
        } else {
            for (BatteryPowerBean batteryPowerBean : list) {
                LogFileWriter.saveLogToSD("bean:" + batteryPowerBean.toString() + "\n");
                if (batteryPowerBean.chargingStatus == 1
                        || batteryPowerBean.percentage > 90) {
                    allHit = false;
                    break;
                }
            }
        }

        if (!allHit) {
            return;
        }

        // Span between the first and last sample; it is only logged and takes no part in the
        // decision.
        long timestamp_diff = list.get(0).timestamp
                - list.get(list.size() - 1).timestamp;
        LogFileWriter.saveLogToSD("timestamp_diff:" + timestamp_diff + "\n");

        // remind when the level dropped by 5% or more
        int batteryLevel_diff = list.get(list.size() - 1).percentage - list.get(0).percentage;
        LogFileWriter.saveLogToSD("batteryLevel_diff:" + batteryLevel_diff + "\n");

        boolean hitLevel = false;
        // batteryLevel_diff is the last sample's percentage minus the first's; e.g. 80 last and 74
        // first give 6, so hitLevel is set, while 80 and 77 give 3 and nothing is shown.
        if (batteryLevel_diff >= 5) {
            hitLevel = true;
        } else {
            hitLevel = false;
        }

        // do apps check
        if (hitLevel && service.isScreenOn()) {
            String ignorePkg = AppUtils.getTopPackageName(service);
            LogFileWriter.saveLogToSD("ignorePkg:" + ignorePkg + "\n");
            long now_time = System.currentTimeMillis();
            SharedPreferences sp_charging_protect = SharedPrefsProvider.getRemoteSettingShared(service);
            // A separate key, so a recent charging reminder does not suppress this one.
            long last_time = sp_charging_protect.getLong("discharging_protect_time", 0);
            LogFileWriter.saveLogToSD("now_time-last_time:" + (now_time - last_time) + "\n");

            // discharging protect 60min
            if (now_time - last_time > 60 * 60 * 1000 && !TextUtils.isEmpty(ignorePkg) && !"com.fentedex.battery".equals(ignorePkg)) {
                LogFileWriter.saveLogToSD("toast remind:\n");
                //remind once for 1h
                SharedPrefsProvider.getRemoteSettingShared(service).edit().putLong("discharging_protect_time", now_time).commit();
                // do the toast remind
                DischargingToast.makeText(service, ignorePkg, 7000).show();
            }
        }
    }

    /**
     * Only clears the static reference; the next initInstance builds a new object with a fresh DAO
     * and the service passed then.
     */
    public void unregister() {
        instance = null;
    }
}
