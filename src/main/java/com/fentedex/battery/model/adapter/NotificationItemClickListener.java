/*
 * Opens the app behind a tapped notification row by passing the NotificationInfo stored in the
 * row's tag to NotificationAdapter.startApp; tags of other types are ignored.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;

import com.fentedex.battery.bean.NotificationInfo;

class NotificationItemClickListener implements View.OnClickListener {
    final NotificationAdapter adapter;

    NotificationItemClickListener(NotificationAdapter notificationAdapter) {
        adapter = notificationAdapter;
    }

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if(tag instanceof NotificationInfo){
			adapter.startApp((NotificationInfo)tag);
		}
	}
}
