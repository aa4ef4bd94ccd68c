/*
 * Builds a CustomToastBase whose tips name the app that slows charging and whose tap opens the
 * power protect screen for that package.
 */
package com.fentedex.battery.view;

import android.content.Context;

import com.eightytechnology.battery.R;
import com.fentedex.battery.util.CommonUtils;

/**
 * Charging reminder from the service: the named foreground app slows charging.
 */
public class ProtectToast extends CustomToastBase {
	public ProtectToast(Context context) {
		super(context);
	}

	public static ProtectToast makeText(Context context, String packageName, int duration) {
		ProtectToast result = new ProtectToast(context);
		// When no app name is found, the tips show the package name instead.
		String appName = CommonUtils.getNameByPackage(context, packageName);
		result.setTips(context, context.getString(R.string.protect_app_tips, appName != null ? appName : packageName), duration);
		result.opensProtect(context, packageName);
		return result;
	}
}
