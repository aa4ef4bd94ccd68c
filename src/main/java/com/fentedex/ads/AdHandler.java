/*
 * Turns messages posted from worker threads into listener callbacks: what 1 carries an ad location
 * and reports a load, and what 2 carries error text, which is logged and then reported.
 */
package com.fentedex.ads;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class AdHandler extends Handler {
	private AdListener listener;
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 1: {
			String adLocation = (String) msg.obj;
			if (listener != null) {
				listener.onAdLoaded(adLocation);
			}
			break;
		}
		case 2: {
			String error = (String) msg.obj;
			Logger.info("AdManager", "error: " + error);
			if (listener != null) {
				listener.onAdError(error);
			}
			break;
		}
		}
	}
}
