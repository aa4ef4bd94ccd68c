/*
 * Holds an interstitial ad object from one of two ad libraries and shows a non-cancelable dialog
 * with OK and cancel buttons. Each constructor stores the ad it receives and sets the other ad
 * field to null. onCreate inflates the layout and wires both buttons, and the cancel button
 * dismisses the dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.google.android.gms.ads.InterstitialAd;

public class DrifterAdDialog extends Dialog {
	private Context mContext;

	/**
	 * At most one of these two ad fields is non-null, depending on which constructor built the
	 * dialog.
	 */
	private com.facebook.ads.InterstitialAd fbAd = null;
	private InterstitialAd adMobAd = null;

	/**
	 * 
	 * @param context
	 *            Context can't be null
	 */
	public DrifterAdDialog(Context context, com.facebook.ads.InterstitialAd fbAd) {
		super(context, R.style.ProcessCleanDialog);
		mContext = context;
		this.fbAd = fbAd;
		this.adMobAd = null;
		// With cancelable off, the back key and outside touches do not close the dialog, so only
		// the buttons can.
		setCancelable(false);
	}

	public DrifterAdDialog(Context context, InterstitialAd admobAd) {
		super(context, R.style.ProcessCleanDialog);
		mContext = context;
		this.adMobAd = admobAd;
		this.fbAd = null;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_drifter_ad);

		TextView positiveBtn = (TextView) findViewById(R.id.ok_btn);
		positiveBtn.setOnClickListener(new OkClickListener(this));

		findViewById(R.id.cancel_btn).setOnClickListener(new CancelClickListener(this));
	}

	static class OkClickListener implements View.OnClickListener {
		final DrifterAdDialog dialog;

		OkClickListener(DrifterAdDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
             
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		final DrifterAdDialog dialog;

		CancelClickListener(DrifterAdDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}
}
