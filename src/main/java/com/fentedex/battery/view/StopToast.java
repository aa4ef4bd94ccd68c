/*
 * Builds a CustomToastBase that shows the stop_app_tips text with the given name; it sets no tap
 * action, so only the timer or the delete icon hide it.
 */
package com.fentedex.battery.view;

import android.content.Context;

import com.eightytechnology.battery.R;

/**
 * Shown over the system App-info screen: tells the user to stop the named app there.
 */
public class StopToast extends CustomToastBase {
	public StopToast(Context context) {
		super(context);
	}

	public static StopToast makeText(Context context, CharSequence text, int duration) {
		StopToast result = new StopToast(context);
		result.setTips(context, context.getString(R.string.stop_app_tips, text), duration);
		return result;
	}
}
