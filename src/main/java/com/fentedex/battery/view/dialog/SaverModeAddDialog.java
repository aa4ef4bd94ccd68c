/*
 * Lets the user edit a saver mode bean: its name, a brightness step, a screen timeout step and
 * several on/off toggles. onCreate fills each settings row from the bean and gives each row a
 * click listener that writes straight into that same bean and redraws the row. Pressing OK copies
 * the typed name into the bean, hands the bean to the listener registered through setListener, and
 * raises a counter in shared preferences. Cancel only dismisses. setListener must be called before
 * OK is pressed, or the save step is skipped.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;

public class SaverModeAddDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * The bean being edited. Every row listener and the OK handler write into this one object, so
	 * changes show through the caller's reference even if the dialog is cancelled.
	 */
	SaverModeBean mode = null;
	/**
	 * Used for the timeout label strings and for the shared preferences written on OK.
	 */
	Context context = null;

	public SaverModeAddDialog(Context context, SaverModeBean mode) {
		super(context, R.style.ProcessCleanDialog);
		// Replaces the window's own background with a transparent color, so only the inflated
		// layout is drawn around the content.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		// Only the OK and cancel buttons send clicks here; the settings rows use their own
		// anonymous listeners.
		switch (v.getId()) {
		case R.id.ok_button:
			// Without a listener, OK only dismisses: the typed name is not copied into mode and
			// the counter stays unchanged.
			if (listener != null) {
				EditText nameEditText = (EditText) this.findViewById(R.id.header_edit);
				mode.name = nameEditText.getText().toString();
				listener.addMode(mode);
				// Increment the stored mode counter
				int num = this.context.getSharedPreferences("SaverModel", Context.MODE_PRIVATE).getInt("num", 1) + 1;
				SharedPreferences.Editor editor = this.context.getSharedPreferences("SaverModel", Context.MODE_PRIVATE).edit();
				editor.putInt("num", num);
				editor.commit();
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
		setContentView(R.layout.dialog_save_mode_add);

		EditText nameEditText = (EditText) this.findViewById(R.id.header_edit);
		// Fills the name field from the bean; the OK handler reads it back through the same view
		// id.
		nameEditText.setText(mode.name);

		// Each row layout contains the same child ids (item_name, item_info, info_layout,
		// arrow_down_image), so lookups are made on the row view to reach that row's children.
		View view = findViewById(R.id.brightness_layout);
		View arrow = view.findViewById(R.id.arrow_down_image);
		arrow.setVisibility(View.VISIBLE);
		TextView content = (TextView) view.findViewById(R.id.item_info);
		content.setText(R.string.activity_savemode_auto);
		// Cycles brightness: auto -> 10% -> 20% -> 50% -> 100% -> auto
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the clicked info_layout, so item_info must sit inside it for this lookup to
				// find the label.
				TextView textView = (TextView) v.findViewById(R.id.item_info);
				// Only the five listed values advance. Any other stored value, such as 35, matches
				// no case, so clicks change neither the field nor the label. Example: 20 becomes
				// 50 and the label shows 50%.
				switch (mode.screenBrightness) {
				case 0:
					mode.screenBrightness = 10;
					textView.setText(mode.screenBrightness + "%");
					break;
				case 10:
					mode.screenBrightness = 20;
					textView.setText(mode.screenBrightness + "%");
					break;
				case 20:
					mode.screenBrightness = 50;
					textView.setText(mode.screenBrightness + "%");
					break;
				case 50:
					mode.screenBrightness = 100;
					textView.setText(mode.screenBrightness + "%");
					break;
				case 100:
					mode.screenBrightness = 0;
					textView.setText(R.string.activity_savemode_auto);
					break;
				}
			}
		};
		View infoLayout = view.findViewById(R.id.info_layout);
		infoLayout.setOnClickListener(listener);
		TextView text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.brightness);

		final View timeoutView = findViewById(R.id.screen_timeout_layout);
		arrow = timeoutView.findViewById(R.id.arrow_down_image);
		arrow.setVisibility(View.VISIBLE);
		content = (TextView) timeoutView.findViewById(R.id.item_info);
		content.setText("" + 30 + context.getString(R.string.activity_savemode_s));
		infoLayout = timeoutView.findViewById(R.id.info_layout);
		// Cycles screen timeout (seconds): 15 -> 30 -> 60 -> 120 -> 300 -> 600 -> 1800 -> 15
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView textView = (TextView) v.findViewById(R.id.item_info);
				// Same rule as brightness: a stored value outside the seven cases, such as 45,
				// never advances. The labels turn seconds into minutes by hand; for example, 120
				// is shown as 2 followed by the minutes suffix.
				switch (mode.screenTimeoutSec) {
				case 15:
					mode.screenTimeoutSec = 30;
					textView.setText("" + 30 + context.getString(R.string.activity_savemode_s));
					break;
				case 30:
					mode.screenTimeoutSec = 60;
					textView.setText("" + 1 + context.getString(R.string.activity_savemode_min));
					break;
				case 60:
					mode.screenTimeoutSec = 120;
					textView.setText("" + 2 + context.getString(R.string.activity_savemode_min));
					break;
				case 120:
					mode.screenTimeoutSec = 300;
					textView.setText("" + 5 + context.getString(R.string.activity_savemode_min));
					break;
				case 300:
					mode.screenTimeoutSec = 600;
					textView.setText("" + 10 + context.getString(R.string.activity_savemode_min));
					break;
				case 600:
					mode.screenTimeoutSec = 1800;
					textView.setText("" + 30 + context.getString(R.string.activity_savemode_min));
					break;
				case 1800:
					mode.screenTimeoutSec = 15;
					textView.setText("" + 15 + context.getString(R.string.activity_savemode_s));
					break;
				}
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) timeoutView.findViewById(R.id.item_name);
		text.setText(R.string.screen_timeout);

		view = findViewById(R.id.vibrate_layout);
		content = (TextView) view.findViewById(R.id.item_info);
		// Toggle rows use item_info only as an indicator. Its text is cleared, and its background
		// shows the on or the unchecked drawable, chosen from the bean's flag.
		content.setBackgroundResource((mode.vibrateOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
				: R.drawable.unchecked);
		content.setText("");
		infoLayout = view.findViewById(R.id.info_layout);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped first and the indicator is then redrawn from the new value,
				// so the bean and the indicator match after every click.
				mode.vibrateOn = !mode.vibrateOn;
				View item = v.findViewById(R.id.item_info);
				item.setBackgroundResource((mode.vibrateOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
						: R.drawable.unchecked);
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.vibrate);

		view = findViewById(R.id.wifi_layout);
		content = (TextView) view.findViewById(R.id.item_info);
		content.setBackgroundResource((mode.wifiOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
				: R.drawable.unchecked);
		content.setText("");
		infoLayout = view.findViewById(R.id.info_layout);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode.wifiOn = !mode.wifiOn;
				View item = v.findViewById(R.id.item_info);
				item.setBackgroundResource((mode.wifiOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
						: R.drawable.unchecked);
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.wifi);

		// The mobile data row is only shown up to API 19
		if (Build.VERSION.SDK_INT > 19) 
		{
			view = findViewById(R.id.mobile_data_layout);
			view.setVisibility(View.GONE);
		}
		else
		{
		
			view = findViewById(R.id.mobile_data_layout);
			content = (TextView) view.findViewById(R.id.item_info);
			content.setBackgroundResource((mode.dataOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
					: R.drawable.unchecked);
			content.setText("");
			infoLayout = view.findViewById(R.id.info_layout);
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mode.dataOn = !mode.dataOn;
					View item = v.findViewById(R.id.item_info);
					item.setBackgroundResource((mode.dataOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
							: R.drawable.unchecked);
				}
			};
			infoLayout.setOnClickListener(listener);
			text = (TextView) view.findViewById(R.id.item_name);
			text.setText(R.string.mobile_data);
		}
		

		view = findViewById(R.id.bluetooth_layout);
		content = (TextView) view.findViewById(R.id.item_info);
		content.setBackgroundResource((mode.bluetoothOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
				: R.drawable.unchecked);
		content.setText("");
		infoLayout = view.findViewById(R.id.info_layout);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode.bluetoothOn = !mode.bluetoothOn;
				View item = v.findViewById(R.id.item_info);
				item.setBackgroundResource((mode.bluetoothOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
						: R.drawable.unchecked);
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.bluetooth);

		view = findViewById(R.id.auto_sync_layout);
		content = (TextView) view.findViewById(R.id.item_info);
		content.setBackgroundResource((mode.syncOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
				: R.drawable.unchecked);
		content.setText("");
		infoLayout = view.findViewById(R.id.info_layout);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode.syncOn = !mode.syncOn;
				View item = v.findViewById(R.id.item_info);
				item.setBackgroundResource((mode.syncOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
						: R.drawable.unchecked);
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.auto_sync);

		view = findViewById(R.id.haptic_layout);
		content = (TextView) view.findViewById(R.id.item_info);
		content.setBackgroundResource((mode.hapticOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
				: R.drawable.unchecked);
		content.setText("");
		infoLayout = view.findViewById(R.id.info_layout);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mode.hapticOn = !mode.hapticOn;
				View item = v.findViewById(R.id.item_info);
				item.setBackgroundResource((mode.hapticOn) ? com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha
						: R.drawable.unchecked);
			}
		};
		infoLayout.setOnClickListener(listener);
		text = (TextView) view.findViewById(R.id.item_name);
		text.setText(R.string.haptic);

		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	/**
	 * Receives the edited mode when OK is pressed; it stays null until setListener is called.
	 */
	SaverModeAddListener listener = null;

	public void setListener(SaverModeAddListener listener) {
		this.listener = listener;
	}
}
