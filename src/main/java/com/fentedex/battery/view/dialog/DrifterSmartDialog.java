/*
 * Shows a non-cancelable prompt whose HTML-formatted text includes the battery level. The OK
 * button opens SaverActivity, a different screen from the one the other drifter dialogs open, and
 * the cancel button only dismisses the dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.SaverActivity;

public class DrifterSmartDialog extends Dialog {

	Context context;
	/**
	 * The -1 default never survives, because the only constructor always overwrites it.
	 */
	private int level = -1;

	/**
	 * 
	 * @param context
	 *            Context can't be null
	 */
	public DrifterSmartDialog(Context context, int level) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		this.level = level;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_drifter_smart);

		TextView desc = (TextView) findViewById(R.id.drift_desc);

		// The level and a percent sign fill the string's format argument, and the result is parsed
		// as HTML so markup in the resource shows as styled text.
		desc.setText(Html.fromHtml(getContext().getString(R.string.drift_smart_desc, level + "%")));

		TextView positiveBtn = (TextView) findViewById(R.id.ok_btn);
		positiveBtn.setOnClickListener(new OpenSmartClickListener(this));

		findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
	}

	static class OpenSmartClickListener implements View.OnClickListener {
		final DrifterSmartDialog dialog;

		OpenSmartClickListener(DrifterSmartDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {

			// Launches with from = "drifter" and NEW_TASK, as the other drifter dialogs do, then
			// dismisses.
			Intent intent = new Intent(dialog.context, SaverActivity.class);
			intent.putExtra("from", "drifter");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.context.startActivity(intent);
			dialog.dismiss();
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final DrifterSmartDialog dialog;

		CancelClickListener(DrifterSmartDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
