/*
 * Shows a non-cancelable dialog whose message carries the given level, with one button that opens
 * BatterySaverActivity and one that only dismisses the dialog. The stored context is used to
 * format the text and to launch the activity, so it must stay usable while the dialog is showing.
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

public class DrifterSaverDialog extends Dialog {

	Context context;
	private int level = 0;

	/**
	 * 
	 * @param context
	 *            Context can't be null
	 */
	public DrifterSaverDialog(Context context, int level) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		this.level = level;
		// Non-cancelable, so the back key and outside touches leave the dialog up; only the two
		// buttons close it.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_drifter_saver);

		TextView optimize = (TextView) findViewById(R.id.optimize_text);

		// level is passed as the single format argument of this string resource.
		optimize.setText(context.getString(com.google.android.gms.ads.R.string.accept, level));

		TextView positiveBtn = (TextView) findViewById(R.id.ok_btn);
		positiveBtn.setOnClickListener(new OpenSaverClickListener(this));

		findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
	}

	static class OpenSaverClickListener implements View.OnClickListener {
		final DrifterSaverDialog dialog;

		OpenSaverClickListener(DrifterSaverDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			Intent intent = new Intent(dialog.context, BatterySaverActivity.class);
			// Tags the launch with from = "drifter", the same extra the low-battery dialog sends,
			// and adds NEW_TASK because the context may not be an Activity.
			intent.putExtra("from", "drifter");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
			// Dismissal comes after startActivity, so if starting the activity throws, the dialog
			// stays open.
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final DrifterSaverDialog dialog;

		CancelClickListener(DrifterSaverDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
