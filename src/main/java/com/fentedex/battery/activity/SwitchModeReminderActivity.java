/*
 * Confirmation screen for switching to another saver mode. onCreate reads the target and current
 * mode IDs, the trigger type and the condition from the Intent, hides every settings row, then
 * binds PowerBatteryRemoteService. Once connected, it loads both modes and showModeChanges reveals
 * only the rows whose device setting differs from the target mode, then starts the countdown
 * messages. Apply disables the current mode, enables the target, writes each setting to the
 * system, broadcasts the change and closes half a second later; Cancel just closes. The handler
 * messages and the service binding are released in onDestroy.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SystemSettings;

/**
 * Asks the user to confirm a switch to another saver mode and lists the
 * settings that would change.
 */

public class SwitchModeReminderActivity extends BaseActivity implements
		OnClickListener {

	private View rlBrightness = null;
	private View rlTimeout = null;
	private View rlVibrate = null;
	private View rlWifi = null;
	private View rlMobile = null;
	private View rlBluetooth = null;
	private View rlAutoSync = null;
	private View rlHaptic = null;
	
	/**
	 * Both IDs default to 0 when the Intent lacks them. A currentModeId of -1 means no current
	 * mode is loaded, so applyMode disables nothing.
	 */
	long modeId = 0;
	long currentModeId = 0;
	/**
	 * Seconds shown in tv_time; readIntentExtras resets it to 10 on each creation.
	 */
	int countdownSeconds = 10;
	SaverModeBean mode = null;
	SaverModeBean currentMode = null;

	private SwitchModeHandler handler = null;

	private int type = 0;
	private String condition = "";
	/**
	 * Set as soon as the user taps Cancel or Apply.
	 */
	boolean applying = false;
	
	IBatteryService saverModeService = null;
	/**
	 * Runs on the main thread after bindService. If the target mode is not found or a lookup
	 * throws, the screen closes without showing the changes.
	 */
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				saverModeService = BatteryServiceStub.asInterface(service);
				mode = saverModeService.findSaverModeById(modeId);
				if(currentModeId == -1){
					currentMode = null;
				}else{
					currentMode = saverModeService.findSaverModeById(currentModeId);
				}
				if(mode != null){
					showModeChanges();
				}else{
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

		}
	};

	/**
	 * Maps a timeout in seconds to display text. Only the seven listed values have labels, so a
	 * value such as 45 yields an empty string.
	 */
	private String getTimeoutText(int timeout) {
		String str = "";
		switch (timeout) {
		case 15:
			str = "15" + getString(R.string.activity_savemode_s);
			break;
		case 30:
			str = "30" + getString(R.string.activity_savemode_s);
			break;
		case 60:
			str = "1" + getString(R.string.activity_savemode_min);
			break;
		case 120:
			str = "2" + getString(R.string.activity_savemode_min);
			break;
		case 300:
			str = "5" + getString(R.string.activity_savemode_min);
			break;
		case 600:
			str = "10" + getString(R.string.activity_savemode_min);
			break;
		case 1800:
			str = "30" + getString(R.string.activity_savemode_min);
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Translates the four built-in English mode names to localized strings; any other name is
	 * returned unchanged.
	 */
	private String getModeName(String modeName){
		if (modeName.equals("Prolong")) {
			modeName = getString(R.string.prolong);
		} else if (modeName.equals("General")) {
			modeName = getString(R.string.general);
		} else if (modeName.equals("Sleep")) {
			modeName = getString(R.string.sleep);
		} else if (modeName.equals("Default Mode")) {
			modeName = getString(R.string.default_mode);
		}
		return modeName;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are removed before the activity goes away. unbindService
		// throws if the connection was never registered, and that exception is ignored.
		if(handler != null){
			handler.removeMessages(0);
		}
		try {
			unbindService(connection);
		} catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Messages from any previous handler are cleared before a fresh SwitchModeHandler replaces it,
	 * so only one countdown chain is pending.
	 */
	private void readIntentExtras() {
		countdownSeconds = 10;
		
		if(handler != null){
			handler.removeMessages(0);
		}
		handler = new SwitchModeHandler(this);
	
		
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// If this extra is absent, condition is null and the type line shows the text "null".
		condition = intent.getStringExtra("condition");
		modeId = intent.getLongExtra("mode_id", 0);
		currentModeId = intent.getLongExtra("current_mode_id", 0);
		
	
	}

	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.tv_type);
		
		// Type 0 labels the condition with the decline string and any other value uses
		// battery_level_reached. applyMode also sends its extra broadcast only for type 0.
		if(type == 0){
			textView.setText(getString(R.string.decline) + ": " + condition);
		}else{
			textView.setText(getString(R.string.battery_level_reached) + ": " + condition);
		}
		
		// Every row starts hidden; showModeChanges decides which ones to reveal once the modes are
		// loaded.
		rlBrightness = findViewById(R.id.rl_brightness);
		rlBrightness.setVisibility(View.GONE);
		rlTimeout = findViewById(R.id.rl_timeout);
		rlTimeout.setVisibility(View.GONE);
		rlVibrate = findViewById(R.id.rl_vibrate);
		rlVibrate.setVisibility(View.GONE);
		rlWifi = findViewById(R.id.rl_wifi);
		rlWifi.setVisibility(View.GONE);
		rlMobile = findViewById(R.id.rl_mobile);
		rlMobile.setVisibility(View.GONE);
		rlBluetooth = findViewById(R.id.rl_bluetooth);
		rlBluetooth.setVisibility(View.GONE);
		rlAutoSync = findViewById(R.id.rl_aytosys);
		rlAutoSync.setVisibility(View.GONE);
		rlHaptic = findViewById(R.id.rl_haptic);
		rlHaptic.setVisibility(View.GONE);
		
		// The countdown stays hidden until the service connects, so it never appears for a mode
		// that fails to load.
		findViewById(R.id.countdown_layout).setVisibility(View.GONE);
		TextView tv = (TextView)findViewById(R.id.tv_time);
		tv.setText("10s");
		
		

		findViewById(R.id.tv_canel).setOnClickListener(this);
		findViewById(R.id.tv_apply).setOnClickListener(this);
		
	}
	final void showModeChanges() {
		
		findViewById(R.id.countdown_layout).setVisibility(View.VISIBLE);
		// The first countdown message is delivered one second after the changes are shown.
		handler.sendEmptyMessageDelayed(0, 1000);
		
		TextView textView = (TextView)findViewById(R.id.mode_text);
		
		textView.setText(getString(R.string.switch_to) + ": " + getModeName(mode.name));

		boolean brightnessIsAuto = SystemSettings.isAutoBrightness(this);
		int n = SystemSettings.GetLightness(this);
		// With auto brightness on, a target of 0 (auto) is no change, so the row hides; any fixed
		// percentage is shown.
		if (brightnessIsAuto == true) {
			if(mode.screenBrightness == 0){
				rlBrightness.setVisibility(View.GONE);
			}else{
				rlBrightness.setVisibility(View.VISIBLE);
				TextView tvDesc = (TextView) rlBrightness.findViewById(R.id.tv_brightness);
				tvDesc.setText(mode.screenBrightness + "%");
			}
		} else {
			TextView tvDesc = (TextView) rlBrightness.findViewById(R.id.tv_brightness);
			if(mode.screenBrightness == 0){
				rlBrightness.setVisibility(View.VISIBLE);
				tvDesc.setText(R.string.activity_savemode_auto);
			}
			// The current 0–255 level is scaled to a percentage with integer division. For
			// example, 128 becomes 12800/255 = 50, so a mode set to 50% hides the row.
			if (mode.screenBrightness != n * 100 / 255) {
				rlBrightness.setVisibility(View.VISIBLE);
				
				tvDesc.setText(mode.screenBrightness == 0 ? getString(R.string.activity_savemode_auto)
						: mode.screenBrightness + "%");
			} else{
				rlBrightness.setVisibility(View.GONE);
			}
		}

		/**
		 * 2.休眠时间
		 */
		int screenOffTimeOut = SystemSettings
				.getScreenOffTimeout(this);
		// The system timeout is in milliseconds, so 30000 matches a mode value of 30.
		if (screenOffTimeOut / 1000 != mode.screenTimeoutSec) {
			rlTimeout.setVisibility(View.VISIBLE);
			TextView tvDesc = (TextView) rlTimeout.findViewById(R.id.tv_timeout);
			tvDesc.setText(getTimeoutText(mode.screenTimeoutSec));
		}else{
			rlTimeout.setVisibility(View.GONE);
		}

		/**
		 * 3.震动
		 */
		boolean shake = SystemSettings.getVibrate(this);
		if (mode.vibrateOn != shake) {
			rlVibrate.setVisibility(View.VISIBLE);
			TextView tvDesc = (TextView) rlVibrate.findViewById(R.id.tv_vibrate);
			if (shake) {
				tvDesc.setText(R.string.activity_savemode_willbeoff);
			}
			if (!shake) {
				tvDesc.setText(R.string.activity_savemode_willbeon);
			}
		}else{
			rlVibrate.setVisibility(View.GONE);
		}

		/**
		 * 4.wifi
		 */
		
		int wifiState = SystemSettings.getWifiState(this);
		// Only the fully enabled or fully disabled state counts as matching. A radio that is
		// enabling, disabling or unknown always shows the row.
		if (mode.wifiOn) {
			// 要设置成开
			if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
				// wifi已开
				rlWifi.setVisibility(View.GONE);
			} else {
				// wifi未开
				rlWifi.setVisibility(View.VISIBLE);
				TextView tvDesc = (TextView) rlWifi.findViewById(R.id.tv_wifi);
				tvDesc.setText(R.string.activity_savemode_willbeon);
			}
		} else {
			// 要设置成关闭
			if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
				// 已关闭
				rlWifi.setVisibility(View.GONE);
			} else {
				// 未关闭
				rlWifi.setVisibility(View.VISIBLE);
				TextView tvDesc = (TextView) rlWifi.findViewById(R.id.tv_wifi);
				tvDesc.setText(R.string.activity_savemode_willbeoff);
			}
		}

		/**
		 * 5.GPRS
		 */
		if (Build.VERSION.SDK_INT > 19) {
			rlMobile.setVisibility(View.GONE);
		}else{
			boolean isGRPSOpen = SystemSettings.getMobileDataState(this,null);
			if (mode.dataOn == isGRPSOpen) {
				rlMobile.setVisibility(View.GONE);
			} else {
				rlMobile.setVisibility(View.VISIBLE);
				TextView tvDesc = (TextView) rlMobile.findViewById(R.id.tv_mobile);
				if (isGRPSOpen) {
					tvDesc.setText(R.string.activity_savemode_willbeoff);
				}
				if (!isGRPSOpen) {
					tvDesc.setText(R.string.activity_savemode_willbeon);
				}
			}
		}
		/**
		 * 6.蓝牙
		 */
		boolean isBluetoothOpen = SystemSettings.getBluetoothStatus();
		if (isBluetoothOpen != mode.bluetoothOn) {
			rlBluetooth.setVisibility(View.VISIBLE);
			TextView tvDesc = (TextView) rlBluetooth.findViewById(R.id.tv_bluetooth);
			if (isBluetoothOpen) {
				tvDesc.setText(R.string.activity_savemode_willbeoff);
			} else {
				tvDesc.setText(R.string.activity_savemode_willbeon);
			}
		}else{
			rlBluetooth.setVisibility(View.GONE);
		}

		/**
		 * 7.自动同步
		 */
		boolean sync = SystemSettings.getAutoSync();
		if (sync != mode.syncOn) {
			rlAutoSync.setVisibility(View.VISIBLE);
			TextView tvDesc = (TextView) rlAutoSync.findViewById(R.id.tv_aytosys);
			if (sync) {
				tvDesc.setText(R.string.activity_savemode_willbeoff);
			} else {
				tvDesc.setText(R.string.activity_savemode_willbeon);
			}
		} else {
			rlAutoSync.setVisibility(View.GONE);
		}

		/**
		 * 8.触摸反馈
		 */
		rlHaptic.setVisibility(View.GONE);

	}
	
	/**
	 * Refreshes tv_time from countdownSeconds; for example, 7 shows "7s".
	 */
	final void updateCountdownText(){
		TextView cdTextView = (TextView)findViewById(R.id.tv_time);
		if(cdTextView != null){
			cdTextView.setText(countdownSeconds + "s");
		}
	}
	
	/**
	 * The current mode is disabled in the service before the target is enabled, then each system
	 * setting is written, then the broadcasts go out. An exception stops the remaining steps, but
	 * the finally block still closes the screen after 500 ms.
	 */
	final void applyMode() {
		try {
			try{
				if(currentMode != null){
					currentMode.enabled = false;
					saverModeService.updateSaverMode(currentMode);
					
				}
				mode.enabled = true;
				saverModeService.updateSaverMode(mode);
				
				if (mode.screenBrightness == 0) {
					// 自动
					SystemSettings.startAutoBrightness(this);
				}else{
					SystemSettings.stopAutoBrightness(this);
					// The percentage is converted back to the 0–255 scale with integer division,
					// so 50 becomes 12750/100 = 127.
					SystemSettings.SetLightness(this, mode.screenBrightness * 255 / 100);
				}

				SystemSettings.setScreenOffTimeout(this,
						(mode.screenTimeoutSec) * 1000);

				boolean ringOn = SystemSettings.getRingStatus(this);
				// The vibrate call also receives whether the ringer is off, read just before it.
				SystemSettings.setVibrate(this, mode.vibrateOn,
						!ringOn);

				SystemSettings.setWifiData(this,
						mode.wifiOn);

				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
					SystemSettings.setMobileData(this,
							mode.dataOn);
				}

				SystemSettings.setBluetooth(mode.bluetoothOn);
				SystemSettings.setAutoSync(mode.syncOn);
				
				SystemSettings.setHapticFeedback(this, mode.hapticOn);
				
				// ACTION_SAVER_MODE_CHANGED is always sent; ACTION_MODE_CHANGED, carrying the
				// localized mode name, is sent only for type 0.
				Intent intent = new Intent(base.app.common.constants.BatteryConstants.ACTION_SAVER_MODE_CHANGED);
				sendBroadcast(intent);
				if(type ==0){
					Intent aIntent = new Intent(base.app.common.constants.BatteryConstants.ACTION_MODE_CHANGED);
					aIntent.putExtra("mode_name", getModeName(mode.name));
					sendBroadcast(aIntent);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}finally{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					
				}
			}, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons remove pending countdown messages before acting, so no countdown message
		// arrives after the user's choice.
		case R.id.tv_canel:
			applying = true;
			handler.removeMessages(0);
			finish();

			break;
		case R.id.tv_apply:
			applying = true;
			
			handler.removeMessages(0);
			applyMode();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen uses the support library's select-dialog layout as its content, and initViews
		// looks up its rows by ID in it.
		int screenLayoutOld = android.support.v7.appcompat.R.layout.abc_select_dialog_material;
		setContentView(screenLayoutOld);
		readIntentExtras();
		initViews();

		// bind the remote service that stores the saver modes
		Intent service = new Intent(this, PowerBatteryRemoteService.class);
		// BIND_AUTO_CREATE starts the service if needed; the modes are loaded later in
		// onServiceConnected.
		bindService(service, connection, BIND_AUTO_CREATE);

	}
}
