/*
 * Forwards info messages to the Android log only while debugEnabled is set.
 */
package com.fentedex.ads;

import android.util.Log;

public class Logger {

	private static boolean debugEnabled = false;

	public static void info(String tag, String message) {

		if (debugEnabled) {
			Log.i(tag, message);
		}
	}

}
