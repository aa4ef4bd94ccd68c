/*
 * Spins the NotificationAdapter's settings-row icon to a Y rotation of 360 degrees over 1700 ms;
 * NotificationAdapter.iconAnimation posts it after a delay.
 */
package com.fentedex.battery.model.adapter;

class IconAnimationRunnable implements Runnable {
    final NotificationAdapter adapter;

    IconAnimationRunnable(NotificationAdapter notificationAdapter) {
        adapter = notificationAdapter;
    }

	@Override
	public void run() {
		adapter.iconView.animate().rotationY(360f).setDuration(1700).start();
	}
}
