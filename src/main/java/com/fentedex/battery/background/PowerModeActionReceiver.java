/*
 * Starts or stops the owner's battery monitoring on schedule on, off and init broadcasts, checking
 * isMonitoring so registration is not repeated.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentedex.battery.bean.SchedulePowerMode;

import base.app.common.constants.BatteryConstants;

class PowerModeActionReceiver extends BroadcastReceiver
{

	final PowerModeSwitcher owner;

	PowerModeActionReceiver(PowerModeSwitcher owner)
	{
		super();
		this.owner = owner;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(BatteryConstants.ACTION_SCHEDULE_POWER_ON))
		{
			if (!owner.isMonitoring)
			{
				// Reset first so the first battery reading after starting is only recorded, not
				// acted on.
				owner.lastBatteryLevel = -1;
				owner.startMonitoring();
			}
		} else if (action.equals(BatteryConstants.ACTION_SCHEDULE_POWER_OFF))
		{
			if (owner.isMonitoring)
			{
				owner.stopMonitoring();
			}
		} else if (action.equals("schedule_power_init"))
		{
			try
			{
				SchedulePowerMode spm = owner.scheduleModeDao.findItemById(1);
				if (spm.enabled)
				{
					owner.startMonitoring();
				}
			} catch (Exception e)
			{
				// Any failure loading record 1 or reading its flag schedules another init
				// broadcast 15 seconds later.
				owner.setInitAlarm();
			}
		}
	}
}
