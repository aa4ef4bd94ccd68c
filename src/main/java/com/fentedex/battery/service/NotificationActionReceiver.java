/*
 * Turns notification broadcasts into calls on the monitoring service: one deletes a single
 * notification, one deletes all of them, and one asks the service to send its notification list to
 * the main side.
 */
package com.fentedex.battery.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentedex.battery.bean.NotificationDeleteInfo;

class NotificationActionReceiver
        extends BroadcastReceiver {
    final NotificationMonitorService service;

    NotificationActionReceiver(NotificationMonitorService notificationMonitorService) {
        service = notificationMonitorService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared against each constant in turn, and an unknown action does
        // nothing. For a delete, the serialized NotificationDeleteInfo extra supplies the package
        // name, tag, id and key that identify the notification.
        if ("com.fentedex.battery.ACTION_DELETE_NOTIFICATION".equals(intent.getAction())) {
            NotificationDeleteInfo info = (NotificationDeleteInfo) intent
                    .getSerializableExtra("delete_notification");
            service.deleteNotification(info.packageName, info.tag, info.id, info.key);
        } else if ("com.fentedex.battery.ACTION_LIST_NOTIFICATION".equals(intent.getAction())) {
            service.sendBroadcastToMain();
        } else if ("com.fentedex.battery.ACTION_DELETE_ALL_NOTIFICATION".equals(intent.getAction())) {
            service.deleteAllNotification();
        }
    }

}
