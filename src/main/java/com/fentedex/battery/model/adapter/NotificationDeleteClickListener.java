/*
 * Handles taps on a notification row's delete button by broadcasting a removal request that names
 * the notification by package, tag and id, and by key where the platform provides one.
 */
package com.fentedex.battery.model.adapter;

import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.fentedex.battery.bean.NotificationDeleteInfo;

class NotificationDeleteClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;

    NotificationDeleteClickListener(NotificationAdapter notificationAdapter) {
        adapter = notificationAdapter;
    }

	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		// Tags of any other type are ignored, so the tap does nothing for them.
		if(tag instanceof StatusBarNotification){
			try
            {
                Intent intent = new Intent("com.fentedex.battery.ACTION_DELETE_NOTIFICATION");
                StatusBarNotification sbn = (StatusBarNotification) tag;
                NotificationDeleteInfo info = new NotificationDeleteInfo(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                // getKey exists only from API level 21, so older devices send the request without
                // a key.
                if (Build.VERSION.SDK_INT >= 21){
                	info.key = sbn.getKey();
                }
                intent.putExtra("delete_notification", info);
                // Sent as an ordinary broadcast through the adapter's context; any failure is
                // printed and the tap has no effect.
                adapter.context.sendBroadcast(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
	}
}
