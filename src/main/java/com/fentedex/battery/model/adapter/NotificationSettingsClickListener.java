/*
 * When the settings row is tapped, opens the system notification listener settings screen and then
 * shows the adapter's long guidance toast, built fresh for each tap from the adapter's context.
 */
package com.fentedex.battery.model.adapter;

import android.content.Intent;
import android.view.View;

class NotificationSettingsClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;

    NotificationSettingsClickListener(NotificationAdapter notificationAdapter) {
        adapter = notificationAdapter;
    }

	@Override
	public void onClick(View v) {
		adapter.context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		adapter.settingGuildmakeToast(adapter.context).show();
	}
}
