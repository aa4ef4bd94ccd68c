/*
 * Shows what applying a saver mode would change. Each row reads the current device state through
 * SystemSettings, compares it with the bean's value, and highlights the rows that differ with
 * "will be on/off" wording. The header title is chosen from the bean's sortOrder and the preset
 * index. OK passes the bean and the preset index, unchanged, to the listener set through
 * setListener; cancel only dismisses.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.util.SystemSettings;

public class SaverModeApplyDialog extends Dialog implements android.view.View.OnClickListener {

	private SaverModeBean mode = null;
	private Context context = null;
	private TextView headerText;
	/**
	 * Passed unchanged to applyMode and used to choose the header title when sortOrder is 0.
	 */
	private int presetIndex = -1;

	public SaverModeApplyDialog(Context context, SaverModeBean mode, int presetIndex) {
		super(context, R.style.ProcessCleanDialog);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
		this.mode = mode;
		this.presetIndex = presetIndex;

	}

	/**
	 * Maps the seven timeout values, given in seconds, to labels; for example, 300 gives 5
	 * followed by the minutes suffix. Any other value returns an empty string, so the timeout row
	 * is shown blank.
	 */
	private String formatTimeout(int timeout) {
		String re = "";
		switch (timeout) {
		case 15:
			re = 15 + context.getString(R.string.activity_savemode_s);
			break;
		case 30:
			re = 30 + context.getString(R.string.activity_savemode_s);
			break;
		case 60:
			re = 1 + context.getString(R.string.activity_savemode_min);
			break;
		case 120:
			re = 2 + context.getString(R.string.activity_savemode_min);
			break;
		case 300:
			re = 5 + context.getString(R.string.activity_savemode_min);
			break;
		case 600:
			re = 10 + context.getString(R.string.activity_savemode_min);
			break;
		case 1800:
			re = 30 + context.getString(R.string.activity_savemode_min);
			break;
		}
		return re;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			// Without a listener, OK only dismisses and nothing is applied.
			if (listener != null) {
				listener.applyMode(mode, presetIndex);
			}
			dismiss();
			break;
		case R.id.cancel_button:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_save_mode_apply);

		View v = findViewById(R.id.brightness_layout);
		TextView scene_info = (TextView) v.findViewById(R.id.item_info);
		// A screenBrightness of 0 means automatic; any other value is a percentage compared with
		// the current manual level.
		boolean state = SystemSettings.isAutoBrightness(context);
		int lightness = SystemSettings.GetLightness(context);
		if (state) {
			if (mode.screenBrightness == 0) {
				scene_info.setText(R.string.activity_savemode_auto);
			} else {
				scene_info.setText(mode.screenBrightness + "%");
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			}
		} else {
			if (mode.screenBrightness == 0) {
				scene_info.setText(R.string.activity_savemode_auto);
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			}
			// Current lightness (0-255) compared as a percentage
			if (mode.screenBrightness == lightness * 100 / 255) {
				scene_info.setText(mode.screenBrightness + "%");
			} else {
				scene_info.setText((mode.screenBrightness == 0) ? context.getString(R.string.activity_savemode_auto)
						: (mode.screenBrightness + "%"));
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			}
		}
		TextView textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.brightness);

		v = findViewById(R.id.screen_timeout_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);

		// The setting is divided by 1000 before comparing with screenTimeoutSec in seconds, so 30000
		// compares as 30. Integer division drops the remainder, so 45500 compares as 45.
		int timeout = SystemSettings.getScreenOffTimeout(context);
		if (!(timeout / 1000 == mode.screenTimeoutSec)) {
			scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
		}
		scene_info.setText(formatTimeout(mode.screenTimeoutSec));

		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.screen_timeout);

		v = findViewById(R.id.vibrate_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);

		// The boolean rows follow one pattern. If the mode differs from the device state, the row
		// is highlighted and says what will change; if they match, it just shows on or off.
		state = SystemSettings.getVibrate(context);
		if (mode.vibrateOn != state) {
			scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			if (state) {
				scene_info.setText(R.string.activity_savemode_willbeoff);
			}
			if (!state) {
				scene_info.setText(R.string.activity_savemode_willbeon);
			}
		} else if (mode.vibrateOn) {
			scene_info.setText(R.string.activity_savemode_on);
		} else {
			scene_info.setText(R.string.activity_savemode_off);
		}
		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.vibrate);

		v = findViewById(R.id.wifi_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);
		int wifiDatastate = SystemSettings.getWifiState(context);

		// Wi-Fi is compared as a WifiManager state code rather than a boolean. A transitional
		// state such as enabling matches neither ENABLED nor DISABLED, so it is highlighted in
		// both branches.
		if (mode.wifiOn) {
			if (wifiDatastate == WifiManager.WIFI_STATE_ENABLED) {
				scene_info.setText(R.string.activity_savemode_on);
			} else {
				scene_info.setText(R.string.activity_savemode_willbeon);
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			}
		} else {
			if (wifiDatastate == WifiManager.WIFI_STATE_DISABLED) {
				scene_info.setText(R.string.activity_savemode_off);
			} else {
				scene_info.setText(R.string.activity_savemode_willbeoff);
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			}
		}
		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.wifi);

		// Matches the add dialog: the mobile data row is shown only on API 19 and below.
		if (Build.VERSION.SDK_INT > 19) {
			v = findViewById(R.id.mobile_data_layout);
			v.setVisibility(View.GONE);
		} else {
			v = findViewById(R.id.mobile_data_layout);
			scene_info = (TextView) v.findViewById(R.id.item_info);

			state = SystemSettings.getMobileDataState(context, null);
			if (mode.dataOn != state) {
				scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
				if (state) {
					scene_info.setText(R.string.activity_savemode_willbeoff);
				}
				if (!state) {
					scene_info.setText(R.string.activity_savemode_willbeon);
				}
			} else if (mode.dataOn) {
				scene_info.setText(R.string.activity_savemode_on);
			} else {
				scene_info.setText(R.string.activity_savemode_off);
			}
			textView = (TextView) v.findViewById(R.id.item_name);
			textView.setText(R.string.mobile_data);
		}

		v = findViewById(R.id.bluetooth_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);

		state = SystemSettings.getBluetoothStatus();
		if (state != mode.bluetoothOn) {
			scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			if (state) {
				scene_info.setText(R.string.activity_savemode_willbeoff);
			} else {
				scene_info.setText(R.string.activity_savemode_willbeon);
			}
		} else if (mode.bluetoothOn) {
			scene_info.setText(R.string.activity_savemode_on);
		} else {
			scene_info.setText(R.string.activity_savemode_off);
		}
		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.bluetooth);

		v = findViewById(R.id.auto_sync_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);

		state = SystemSettings.getAutoSync();
		if (state != mode.syncOn) {
			scene_info.setTextColor(context.getResources().getColor(R.color.mode_changed_highlight));
			if (state) {
				scene_info.setText(R.string.activity_savemode_willbeoff);
			} else {
				scene_info.setText(R.string.activity_savemode_willbeon);
			}
		} else if (mode.syncOn) {
			scene_info.setText(R.string.activity_savemode_on);
		} else {
			scene_info.setText(R.string.activity_savemode_off);
		}
		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.auto_sync);

		v = findViewById(R.id.haptic_layout);
		scene_info = (TextView) v.findViewById(R.id.item_info);
		// Haptic shows only the mode's own value and is never compared with the device state, so
		// this row is never highlighted.
		scene_info.setText((mode.hapticOn) ? R.string.activity_savemode_on : R.string.activity_savemode_off);
		textView = (TextView) v.findViewById(R.id.item_name);
		textView.setText(R.string.haptic);

		headerText = (TextView) findViewById(R.id.header_text);
		// 1: default mode, 0: preset mode, otherwise user-defined
		if (mode.sortOrder == 1) {
			headerText.setText(R.string.default_mode);
		} else if (mode.sortOrder == 0) {
			switch (presetIndex) {
			case 0:
				headerText.setText(R.string.prolong);
				break;
			case 1:
				headerText.setText(R.string.general);
				break;
			case 2:
				headerText.setText(R.string.sleep);
				break;
			default:
				headerText.setText(mode.name);
				break;
			}
		} else {
			headerText.setText(mode.name);
		}

		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	/**
	 * Receives the mode and preset index when OK is pressed; it stays null until setListener is
	 * called.
	 */
	SaverModeApplyListener listener = null;

	public void setListener(SaverModeApplyListener listener) {
		this.listener = listener;
	}
}
