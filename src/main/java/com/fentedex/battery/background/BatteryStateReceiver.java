/*
 * Receives battery broadcasts for LowBatteryNotifier and drives its low-battery notifications
 * through that object's package-private fields. A battery-changed broadcast computes the level and
 * charging state, refreshes the owner's notification manager, builder and preferences, and decides
 * whether to show the custom notice or re-arm it. A battery-low broadcast shows the system-style
 * notice. Both branches rely on preference flags so that each notice appears once per drop.
 * Because battery-changed is a sticky broadcast, it arrives at registration, so the builder exists
 * before any later low broadcast.
 */
package com.fentedex.battery.background;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;

import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.util.SharedPrefsProvider;

class BatteryStateReceiver extends BroadcastReceiver {

    final LowBatteryNotifier owner;

    BatteryStateReceiver(LowBatteryNotifier owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        SchedulePowerMode spm;
        switch (action) {
            case Intent.ACTION_BATTERY_CHANGED:
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                // Integer percentage that drops any fraction: level 57 with scale 100 gives 57,
                // and level 30 with scale 50 gives 60.
                owner.batteryLevel = (level * 100) / scale;
                // Only the CHARGING status counts as charging; FULL and every other status are
                // treated as not charging.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        owner.charging = true;
                        break;
                    default:
                        owner.charging = false;
                        break;
                }
                // A new builder is created on every change broadcast, and notification_centre or
                // notification_low fills it before updateState posts it.
                owner.notificationManager = (NotificationManager) owner.service
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                owner.notificationBuilder = new NotificationCompat.Builder(owner.service);
                owner.preferences = SharedPrefsProvider.getRemoteSettingShared(owner.service);
                owner.lowBatteryNotifyEnabled = owner.preferences.getBoolean("misCloseOrOpen", true);
                try {
                    spm = owner.schedulePowerModeDao.findItemById(1L);
                    // The row with id 1 sets the threshold when it is enabled; otherwise the
                    // threshold is 40. For example, with powerLevel 30 enabled, a level of 25
                    // triggers the notice. If the row is null, the resulting exception is caught
                    // below and all remaining handling for this broadcast is skipped.
                    int batteryThreshold = spm.enabled ? spm.powerLevel : 40;
                    // The custom notice covers levels from 21 up to the threshold; at 20 or below,
                    // the battery-low branch takes over.
                    if (owner.batteryLevel <= batteryThreshold && owner.batteryLevel > 20
                            && owner.lowBatteryNotifyEnabled && !owner.charging) {
                        owner.notification_centre();
                        owner.updateState();
                        // The disarmed flag is saved to preferences so later change broadcasts,
                        // and a restarted process, do not post the notice again.
                        owner.lowBatteryNotifyEnabled = false;
                        SharedPreferences.Editor edit = owner.preferences.edit();
                        edit.putBoolean("misCloseOrOpen", owner.lowBatteryNotifyEnabled);
                        edit.commit();
                    }

                    if (owner.charging) {
                        owner.closeNotification();
                    }
                    // The notice is re-armed only once the level climbs back above the threshold.
                    if (owner.batteryLevel > batteryThreshold) {
                        owner.lowBatteryNotifyEnabled = true;
                        SharedPreferences.Editor edit = owner.preferences.edit();
                        edit.putBoolean("misCloseOrOpen", owner.lowBatteryNotifyEnabled);
                        edit.commit();
                    }
                    // Re-arms the battery-low notice whenever the level is above 20.
                    if (owner.batteryLevel > 20) {
                        owner.lowBatteryTickerEnabled = true;
                        SharedPreferences.Editor edit = owner.preferences.edit();
                        edit.putBoolean("misCloseOrOpen10", owner.lowBatteryTickerEnabled);
                        edit.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case Intent.ACTION_BATTERY_LOW:
                owner.preferences = SharedPrefsProvider.getRemoteSettingShared(owner.service);
                owner.lowBatteryTickerEnabled = owner.preferences.getBoolean("misCloseOrOpen10", true);

                // Uses the notification manager and builder that the battery-changed branch set.
                if (owner.lowBatteryTickerEnabled) {
                    owner.notification_low();
                    owner.updateState();
                    owner.lowBatteryTickerEnabled = false;
                    SharedPreferences.Editor edit = owner.preferences.edit();
                    edit.putBoolean("misCloseOrOpen10", owner.lowBatteryTickerEnabled);
                    edit.commit();
                }
                break;

            default:
                break;
        }
    }
}
