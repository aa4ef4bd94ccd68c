/*
 * Keeps a filtered snapshot of active status-bar notifications in the static list notifications
 * and announces each rebuild with ACTION_GET_NOTIFICATION_COMPLETE. Every posted or removed
 * notification triggers that rebuild through sendBroadcastToMain and filterNotification. A
 * NotificationActionReceiver built with this service is registered in onCreate for the list,
 * delete and delete-all actions and unregistered in onDestroy.
 */
package com.fentedex.battery.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.update.AndroidVersion;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NotificationMonitorService extends NotificationListenerService {
    /**
     * Each rebuild assigns a new list instead of clearing the old one, so a reader holding the old
     * reference keeps its snapshot.
     */
    public static List notifications = new ArrayList();
    /**
     * Comma-separated packages that are always excluded; filterNotification appends them to the
     * user's filter list.
     */
    private final String ignoredPackages = "android,com.android.providers.contacts,com.miui.securitycenter,com.miui.home,com.miui.gallery";
    private NotificationActionReceiver notificationReceiver;

    public NotificationMonitorService() {
        super();
        this.notificationReceiver = new NotificationActionReceiver(this);
    }

    @Override
    public IBinder onBind(Intent rootIntent) {
        return super.onBind(rootIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter f = new IntentFilter();
        f.addAction("com.fentedex.battery.ACTION_LIST_NOTIFICATION");
        f.addAction("com.fentedex.battery.ACTION_DELETE_NOTIFICATION");
        f.addAction("com.fentedex.battery.ACTION_DELETE_ALL_NOTIFICATION");
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(notificationReceiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(notificationReceiver, f);
        }
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    public void deleteAllNotification() {
        cancelAllNotifications();
    }

    public void deleteNotification(String pkg, String tag, int id, String key) {
        // From Lollipop a notification is cancelled by its key; older releases identify it by
        // package, tag and id.
        if (AndroidVersion.getAndroidSDKVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(key);
        } else {
            cancelNotification(pkg, tag, id);
        }
    }

    public void sendBroadcastToMain() {
        try {
            // Errors as well as exceptions are caught, so a failed read is only logged and the
            // completion broadcast is skipped.
            filterNotification(this.getActiveNotifications());
            sendBroadcast(new Intent("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE"));
        } catch (Exception e) {
            Log.e("sendBroadcastToMain() exception",
                    "can not get notifications:" + e.getMessage());
        } catch (Error e) {
            Log.e("sendBroadcastToMain() error",
                    "can not get notifications:" + e.getMessage());
        }
    }

    public void filterNotification(StatusBarNotification[] sbns) {
        SharedPreferences preferences = SharedPrefsProvider.getLocalSettingShared(this);
        String notification_app = preferences.getString("notification_filter_app", "");
        notification_app = notification_app + ignoredPackages;
        String igonredPackages[] = notification_app.split(",");
        notifications = new ArrayList();

        // With null input the list stays empty, and the completion broadcast still follows.
        if (sbns == null)
            return;

        boolean isIgnorePackage = false;
        for (StatusBarNotification sbn : sbns) {
            try {
                String title = sbn.getNotification().extras.getString("android.title");

                // Notifications without a title are never listed.
                if (title == null || "".equals(title))
                    continue;
                if ("android".equalsIgnoreCase(sbn.getPackageName()))
                    continue;
                // Matching ignores case, e.g. "COM.MIUI.HOME" is excluded just like
                // "com.miui.home".
                for (int i = 0; i < igonredPackages.length; i++) {
                    if (igonredPackages[i].equalsIgnoreCase(sbn.getPackageName())) {
                        isIgnorePackage = true;
                        break;
                    }
                }
                if (!isIgnorePackage)
                    notifications.add(sbn);
                isIgnorePackage = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNotificationPosted(StatusBarNotification arg0) {
        sendBroadcastToMain();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification arg0) {
        sendBroadcastToMain();
    }
}
