/*
 * Shows a non-cancelable low-battery prompt built from a level, a count and a charging flag.
 * onCreate fills in the level, then estimates a figure from the per-percent charging time and
 * randomizes it. The OK button opens BatterySaverActivity and dismisses the dialog, and cancel
 * only dismisses it.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.BatterySaverActivity;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SystemSettings;

import java.util.Random;

public class DrifterLowBatteryDialog extends Dialog {

	Context context;
	private int level = 0;
	private int optimizeCount = 0;
	private int charging = 0;

	public DrifterLowBatteryDialog(Context context, int level, int optimizeCount, int charging) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		this.level = level;
		this.optimizeCount = optimizeCount;
		this.charging = charging;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_drifter_low_battery);

		TextView desc = (TextView) findViewById(R.id.drift_low_desc);
		desc.setText(getContext().getString(R.string.drift_low_desc, level + "%"));

		long chargeLeftTime = 0;
		// A charging value of 0 passes true, and any other value passes false. The per-percent
		// time is multiplied by the percentage points still missing, e.g. 2 × (100 − 30) = 140.
		if (charging == 0) {
			int chargeLeftMin = SystemSettings.getChargingTimeForOnePercent(true);
			chargeLeftTime = chargeLeftMin * (100 - level);
		} else {
			int chargeLeftMin = SystemSettings.getChargingTimeForOnePercent(false);
			chargeLeftTime = chargeLeftMin * (100 - level);
		}

		long[] hm = CommonUtils.getHMStringByTime(chargeLeftTime);
		// hm[0] is scaled by 60 and added to hm[1], giving one total in the smaller unit.
		long minute = hm[0] * 60 + hm[1];
		// Keeps a random 18 to 22 percent of the total, with integer division truncating, e.g. 140
		// × 20 / 100 = 28.
		minute = minute * (18 + (new Random()).nextInt(5)) / 100;

		// Any result under 20 is replaced by a random 15 to 18, so the shown number is never below
		// 15.
		if (minute < 20) {
			minute = 15 + (new Random()).nextInt(4);
		}

		TextView optimize = (TextView) findViewById(R.id.optimize_text);

		optimize.setText(getContext().getString(R.string.drift_low_optimize, optimizeCount, minute));

		TextView positiveBtn = (TextView) findViewById(R.id.ok_btn);
		positiveBtn.setOnClickListener(new OpenSaverClickListener(this));

		findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
	}

	static class OpenSaverClickListener implements View.OnClickListener {
		final DrifterLowBatteryDialog dialog;

		OpenSaverClickListener(DrifterLowBatteryDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {

			Intent intent = new Intent(dialog.context, BatterySaverActivity.class);
			intent.putExtra("from", "drifter");
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
			// an Activity, such as a service or the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final DrifterLowBatteryDialog dialog;

		CancelClickListener(DrifterLowBatteryDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
