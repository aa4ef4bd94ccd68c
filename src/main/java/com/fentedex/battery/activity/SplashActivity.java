/*
 * Splash screen that starts LocalService, shows a layout, and after 1.5 seconds opens MainActivity
 * and finishes itself.
 */
package com.fentedex.battery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.appcompat.R;

import com.fentedex.battery.service.LocalService;

public class SplashActivity extends BaseActivity {

	/**
	 * Left empty so back cannot close the splash before the delayed switch to MainActivity.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout comes from the appcompat R class imported above, not from the app's own
		// resources.
		setContentView(R.layout.notification_template_lines);
		startServices();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(SplashActivity.this,
						MainActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.finish();
			}
		}, 1500);

	}

	protected void startServices() {
		startService(new Intent(SplashActivity.this, LocalService.class));
	}
}
