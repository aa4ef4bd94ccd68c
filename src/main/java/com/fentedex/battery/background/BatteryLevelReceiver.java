/*
 * Converts battery-changed broadcasts to a whole percentage and passes each change to the
 * PowerModeSwitcher owner along with its direction. The owner's lastBatteryLevel holds the
 * previous reading, and -1 there means there is none yet.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {

	final PowerModeSwitcher owner;

	BatteryLevelReceiver(PowerModeSwitcher owner) {
		this.owner = owner;
	}

	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {

			case Intent.ACTION_BATTERY_CHANGED:
				int scale = intent.getIntExtra("scale", 0);
				int extra = intent.getIntExtra("level", 100);
				// Integer division, e.g. level 45 with scale 200 gives 22.
				int batt = extra * 100 / scale;
				if (owner.lastBatteryLevel == -1 || owner.lastBatteryLevel == batt) {
					owner.lastBatteryLevel = batt;
				} else {
					// falling level -> false, rising level -> true
					if (owner.lastBatteryLevel > batt) {
						owner.applyModeForLevel(batt, false);
					} else {
						owner.applyModeForLevel(batt, true);
					}
					owner.lastBatteryLevel = batt;
				}
				break;
			default:
				break;
		}
	}
}
