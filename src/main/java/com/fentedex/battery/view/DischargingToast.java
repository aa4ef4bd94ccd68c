/*
 * Builds a CustomToastBase whose tips name the draining app and whose tap opens the power protect
 * screen for that package.
 */
package com.fentedex.battery.view;

import android.content.Context;

import com.eightytechnology.battery.R;
import com.fentedex.battery.util.CommonUtils;

/**
 * Discharging reminder from the service: the named foreground app drains the battery fast.
 */
public class DischargingToast extends CustomToastBase {
	public DischargingToast(Context context) {
		super(context);
	}

	public static DischargingToast makeText(Context context, String packageName, int duration) {
		DischargingToast result = new DischargingToast(context);
		// When getNameByPackage returns null, the tips show the raw package name instead.
		String appName = CommonUtils.getNameByPackage(context, packageName);
		result.setTips(context, context.getString(R.string.discharging_app_tips, appName != null ? appName : packageName), duration);
		result.opensProtect(context, packageName);
		return result;
	}
}
