/*
 * Shows one app's energy use from an AppProcessInfo: its icon, its name, a timestamp and four
 * labelled energy figures formatted by formatEnergy. If the package icon cannot be loaded, the
 * system default app icon is shown instead. Stop dismisses the dialog and tries to open the app's
 * system details screen, showing a toast when that call returns false. Cancel only dismisses.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bean.AppProcessInfo;
import com.fentedex.battery.util.CommonUtils;

public class HighConsumptionDialog extends Dialog {

	private ImageView icon;
	private TextView titleText;

	private TextView nowText;
	private TextView tenMinText;
	private TextView hourText;
	private TextView totalText;
	private TextView timeText;
	private Button stopButton;
	private Button cancelButton;
	AppProcessInfo info = null;
	Context context = null;
	Callback listener = null;

	/**
	 * Treats value as millijoules. Below 900 it prints "850mJ", below 900,000 it prints joules to
	 * one decimal (1500 → "1.5J", 920 → "0.9J"), and otherwise kilojoules with grouping
	 * (1,234,500,000 → "1,234.5kJ"). Separators follow the default locale.
	 */
	private String formatEnergy(long value) {
		if (value < 900) {
			return value + "mJ";
		} else if (value < 900 * 1000) {
			return String.format("%.1fJ", (double) value / 1000d);
		} else {
			return String.format("%,.1fkJ", (double) value / 1000000d);
		}
	}

	public HighConsumptionDialog(Context context, AppProcessInfo info) {
		super(context, R.style.ProcessCleanDialog);
		// A transparent window background leaves only the layout's own drawing visible.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_consumption_dialog);

		icon = (ImageView) findViewById(R.id.high_consumption_dialog_title_image);
		titleText = (TextView) findViewById(R.id.high_consumption_dialog_title_text);
		nowText = (TextView) findViewById(R.id.high_consumption_dialog_now_text);
		tenMinText = (TextView) findViewById(R.id.high_consumption_dialog_ten_text);
		hourText = (TextView) findViewById(R.id.high_consumption_dialog_hour_text);
		totalText = (TextView) findViewById(R.id.high_consumption_dialog_total_text);
		timeText = (TextView) findViewById(R.id.time_info);
		stopButton = (Button) findViewById(R.id.bt_high_consumpion_dialog_stop);
		cancelButton = (Button) findViewById(R.id.bt_high_consumpion_dialog_cancel);

		Drawable drawable = CommonUtils.getPackageIcon(context, info.packageName);

		if (drawable != null) {
			icon.setImageDrawable(drawable);
		} else {
			icon.setImageResource(android.R.drawable.sym_def_app_icon);
		}

		titleText.setText(info.name);
		// The timestamp is read from info.memory, and the four energy lines below read startTime,
		// endTime, totalTime and lastTime in that order.
		timeText.setText(CommonUtils.getTimeString(info.memory, "yyyy/MM/dd HH:mm:ss"));

		nowText.setText(context.getString(R.string.consume_now) + formatEnergy(info.startTime));
		tenMinText.setText(context.getString(R.string.consume_10min) + formatEnergy(info.endTime));
		hourText.setText(context.getString(R.string.consume_hour) + formatEnergy(info.totalTime));
		totalText.setText(context.getString(R.string.consume_total) + formatEnergy(info.lastTime));

		stopButton.setOnClickListener(new StopClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	static class StopClickListener implements View.OnClickListener {
		final HighConsumptionDialog dialog;

		StopClickListener(HighConsumptionDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			// The dialog closes first, so a failure toast appears over the underlying screen.
			dialog.dismiss();

			if (!PBApplication.showInstalledAppDetails(dialog.context, dialog.info.packageName, 0)) {
				Toast.makeText(dialog.context, R.string.unable_open_details, Toast.LENGTH_LONG).show();
			}
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final HighConsumptionDialog dialog;

		CancelClickListener(HighConsumptionDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();

		}
	}
}
