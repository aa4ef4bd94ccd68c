/*
 * Turns system broadcasts into ChargeMonitor state. For each battery broadcast it works out the
 * percent and records a power row when the percent or plugged state changes. It runs the
 * protection checks at most once an hour, then lets the status field decide whether the trickle
 * countdown starts, is cancelled or is rebuilt. A home-key dialog close is passed on as a
 * screen-boost broadcast, and the timer's stop action sets charging off. Plugged state is saved as
 * "last_charge_status" so the moment of plugging in is detected even across restarts.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.fentedex.battery.PBApplication;
import com.fentedex.battery.activity.QuickChargingActivity;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.SharedPrefsProvider;

class ChargeReceiver extends BroadcastReceiver {
    final ChargeMonitor owner;

    ChargeReceiver(ChargeMonitor paramChargeMonitor) {
        owner = paramChargeMonitor;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        String action = i.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            PBApplication app = (PBApplication) owner.service.getApplication();

            int scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            // Percent is level over scale, for example level 45 of scale 50 gives 90; integer
            // division rounds down.
            int percent = level * 100 / scale;
            int temperature = i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The reading comes in tenths of a degree and is divided by ten until it is at most
            // 100, so 305 becomes 30.
            if (temperature > 0) {
                while (temperature > 100) {
                    temperature /= 10;
                }
            }


            // Read before the switch so it holds the state saved by the previous broadcast; each
            // branch overwrites the stored value at its end.
            owner.lastChargeStatus = SharedPrefsProvider.getRemoteStatShared(owner.service).getInt("last_charge_status", 0);

            // A missing extra defaults to 1, which is BATTERY_PLUGGED_AC, so it counts as plugged;
            // 0 (on battery) and unknown values fall to default.
            switch (i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1)) {

                case BatteryManager.BATTERY_PLUGGED_AC:
                case BatteryManager.BATTERY_PLUGGED_USB:
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    owner.charging = true;
                    // Acts only on the change from unplugged (stored 0) and with "boost_charging"
                    // on (default true). It refreshes the home-package list first so newly
                    // installed launchers count, then opens QuickChargingActivity if a home screen
                    // is in front.
                    if (owner.lastChargeStatus == 0 && SharedPrefsProvider.getRemoteSettingShared(owner.service).getBoolean("boost_charging", true)) {
                        owner.homePackages = owner.queryHomePackages();
                        if (owner.isHome()) {
                            try {
                                Intent myIntent = new Intent();
                                // NEW_TASK is required to start an activity from a context that is
                                // not an activity.
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                myIntent.setClass(context, QuickChargingActivity.class);
                                context.startActivity(myIntent);
                            } catch (Exception localException) {
                                localException.printStackTrace();
                            }
                        }

                    }
                    // A row is written only when the percent differs from lastLevel or the stored
                    // plug state differs from the current one, so repeated broadcasts at the same
                    // level add no rows; a failed save is only logged.
                    if (owner.lastLevel != percent ||
                            SharedPrefsProvider.getRemoteStatShared(owner.service).getInt("last_charge_status", 0) != (owner.charging ? 1 : 0)) {
                        owner.lastLevel = percent;
                        BatteryPowerBean bean = new BatteryPowerBean();
                        bean.timestamp = System.currentTimeMillis();
                        bean.percentage = owner.lastLevel;
                        bean.chargingStatus = owner.charging ? 1 : 0;
                        BatteryPowerDao dao = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
                        try {
                            dao.saveItem(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs the charging protection check when "protect_status" is on and more than
                    // 3600000 ms (one hour) has passed since "charging_protect_time"; with no
                    // stored time the default 0 lets the first check pass.
                    if (SharedPrefsProvider.getRemoteSettingShared(owner.service).getBoolean("protect_status", false) && System.currentTimeMillis() - SharedPrefsProvider.getRemoteSettingShared(owner.service).getLong("charging_protect_time", 0) > 60 * 60 * 1000) {
                        owner.service.detectChargingPowerProtect();
                    }

                    // Saved last, so the plug-in test and the row check above still compared
                    // against the previous state.
                    SharedPrefsProvider.getRemoteStatShared(owner.service).edit().putInt("last_charge_status", 1).commit();

                    break;
                default:
                    owner.charging = false;
                    // Same row rule as the plugged branch, but with charging false, so the row
                    // gets chargingStatus 0.
                    if (owner.lastLevel != percent || SharedPrefsProvider.getRemoteStatShared(owner.service).getInt("last_charge_status", 0) != (owner.charging ? 1 : 0)) {
                        owner.lastLevel = percent;
                        BatteryPowerBean bean = new BatteryPowerBean();
                        bean.timestamp = System.currentTimeMillis();
                        bean.percentage = owner.lastLevel;
                        bean.chargingStatus = owner.charging ? 1 : 0;
                        BatteryPowerDao dao = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
                        try {
                            dao.saveItem(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The unplugged counterpart of the hourly check, keyed on
                    // "discharging_protect_time".
                    if (SharedPrefsProvider.getRemoteSettingShared(owner.service).getBoolean("protect_status", false)
                            && System.currentTimeMillis() - SharedPrefsProvider.getRemoteSettingShared(owner.service).getLong("discharging_protect_time", 0) > 60 * 60 * 1000) {
                        owner.service.detectDischargingPowerProtect();
                    }
                    SharedPrefsProvider.getRemoteStatShared(owner.service).edit().putInt("last_charge_status", 0).commit();
                    break;
            }

            // At exactly 99 percent the trickle state is reset, so falling back from full clears a
            // finished trickle and reaching 100 again can start a new countdown.
            if (percent == 99 ) {
                owner.resetTrickleStatus();
            }

            // Overrides charging from the status field; a missing extra defaults to 1, which is
            // BATTERY_STATUS_UNKNOWN, so it counts as not charging.
            switch (i.getIntExtra(BatteryManager.EXTRA_STATUS, 1)) {
                default:
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    owner.charging = false;
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    owner.charging = true;
                    // At 100 percent, charging stays true only until the trickle has finished;
                    // before that the countdown is started, and startTrickle does nothing while it
                    // already runs.
                    if (percent == 100) {
                        if (owner.trickleFinished) {
                            owner.charging = false;
                        } else {
                            owner.charging = true;
                            owner.startTrickle();
                        }
                    } else {
                        owner.charging = true;
                    }

                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    owner.charging = true;
                    if (percent == 100) {
                        if (owner.trickleFinished) {
                            owner.charging = false;
                        } else {
                            owner.charging = true;
                            owner.startTrickle();
                        }
                    } else {
                        owner.charging = true;
                    }
                    break;

                // When charging stops, the countdown is cancelled and, at 100 percent, replaced by
                // a timer that is not yet started. An unfinished trickle resumes from the minutes
                // onTick saved (default 15), so 7 minutes left gives 420000 ms; a finished one
                // gets the full 900000 ms.
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    owner.charging = false;
                    owner.trickling = false;
                    owner.cancelNotification();
                    owner.trickleTimer.cancel();
                    if (percent == 100) {
                        if (!owner.trickleFinished) {
                            int trickleTime = (SharedPrefsProvider.getRemoteStatShared(owner.service).getInt("trickle_TIME", 15));
                            owner.trickleTimer = new TrickleTimer(owner, trickleTime * 60 * 1000, 30000);
                        } else {
                            owner.trickleTimer = new TrickleTimer(owner, 900000, 30000);
                        }
                    }
                    break;
            }
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = i.getStringExtra("reason");

            // Only a "homekey" reason sends the screen-boost broadcast; other reasons and a
            // missing extra are ignored.
            if (reason != null && reason.equals("homekey")) {
                Intent intent = new Intent("com.fentedex.battery.ACTION_SCREEN_BOOST");
                owner.service.sendBroadcast(intent);
            }
        } else if (action.equals("stop_trickle_action")) {
            // TrickleTimer.onFinish sends this action, so charging reads false once the countdown
            // ends.
            owner.charging = false;
        }
    }

}
