/*
 * Shows a comparison dialog between two AppDetail records and animates four pairs of progress
 * bars, one row after another: time from rank, power from percent, co2 parsed from appName and
 * carbon parsed from packageName. onCreate inflates the layout and initView fills the labels, then
 * posts setTimeProgress one second later. Each row's setter computes targets and step sizes in
 * shared fields and starts the user and pk tick methods, which re-post themselves through handler
 * until their bar reaches its target. The progress, step, max and done fields are shared by all
 * rows, so a row may only start after both bars of the previous row have finished, and
 * handleMessage enforces that order.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.AppDetail;

public class BatteryPkDialog extends Dialog {

	private AppDetail userBean;
	private AppDetail pkBean;
	private TextView okButton;
	private ProgressBar userTimeProgress, pkTimeProgress;
	private ProgressBar userPowerProgress, pkPowerProgress;
	private ProgressBar userCo2Progress, pkCo2Progress;
	private ProgressBar userCarbonProgress, pkCarbonProgress;

	/**
	 * Running value of the bar in the row being animated. It is reset to 0 when that bar finishes,
	 * so the next row starts from empty.
	 */
	private int userProgress = 0;
	private int pkProgress = 0;
	/**
	 * Increment per tick, one tenth of the target with a minimum of 1. It is zeroed when a bar
	 * finishes and recomputed by the next row's setter.
	 */
	private int userStep = 0;
	private int pkStep = 0;
	/**
	 * Set when a bar reaches its target and cleared by each row setter. The odd handler codes read
	 * the other side's flag to decide whether to start the next row.
	 */
	boolean userDone = false;
	boolean pkDone = false;
	private Context context;

	/**
	 * Targets of the current row in that row's own units; for co2 and carbon both values are first
	 * converted to a shared scale.
	 */
	private int userMax = 0;
	private int pkMax = 0;
	/**
	 * Steps are target / 10, so a bar reaches its target in about ten or eleven ticks.
	 */
	private int progressDivisor = 10;

	/**
	 * Both records must be non-null, because initView reads their fields without checks.
	 */
	public BatteryPkDialog(Context context, AppDetail userObj, AppDetail pkObj) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		this.userBean = userObj;
		this.pkBean = pkObj;
	}
	/**
	 * Must run after setContentView, because every lookup here relies on the dialog_cers_pk
	 * layout. The text views get the raw values, while the bars are only stored here and animated
	 * later.
	 */
	public void initView() {

		((TextView) findViewById(R.id.user_name)).setText(userBean.title);
		((TextView) findViewById(R.id.pk_user_name)).setText(!TextUtils.isEmpty(pkBean.title)?pkBean.title:pkBean.name);

		final ImageView userLogo = (ImageView) findViewById(R.id.user_logo);
		// Without a thumbnail, the layout's default image stays.
		if (userBean.thumbnail != null) {
			userLogo.setImageBitmap(userBean.thumbnail);
		}

		final ImageView pkLogo = (ImageView) findViewById(R.id.pk_user_logo);
		if (pkBean.thumbnail != null) {
			pkLogo.setImageBitmap(pkBean.thumbnail);
		}

		okButton = (TextView) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                dismiss();
			}
		});

		((TextView) findViewById(R.id.user_time_text)).setText(String.valueOf(userBean.rank));
		((TextView) findViewById(R.id.pk_time_text)).setText(String.valueOf(pkBean.rank));

		userTimeProgress = (ProgressBar) findViewById(R.id.user_time_progress);
		pkTimeProgress = (ProgressBar) findViewById(R.id.pk_time_progress);

		((TextView) findViewById(R.id.user_power_text)).setText(String.valueOf(userBean.percent));
		((TextView) findViewById(R.id.pk_power_text)).setText(String.valueOf(pkBean.percent));

		userPowerProgress = (ProgressBar) findViewById(R.id.user_power_progress);
		pkPowerProgress = (ProgressBar) findViewById(R.id.pk_power_progress);

		((TextView) findViewById(R.id.user_co2_text)).setText(userBean.appName);
		((TextView) findViewById(R.id.pk_co2_text)).setText(pkBean.appName);

		userCo2Progress = (ProgressBar) findViewById(R.id.user_co2_progress);
		pkCo2Progress = (ProgressBar) findViewById(R.id.pk_co2_progress);

		((TextView) findViewById(R.id.user_carbon_text)).setText(userBean.packageName);
		((TextView) findViewById(R.id.pk_carbon_text)).setText(pkBean.packageName);

		userCarbonProgress = (ProgressBar) findViewById(R.id.user_carbon_progress);
		pkCarbonProgress = (ProgressBar) findViewById(R.id.pk_carbon_progress);
		// Starts the animation chain one second after the views are ready. This Handler is bound
		// to the looper of the thread that calls initView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setTimeProgress();
			}
		}, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before initView looks up its views.
		this.setContentView(R.layout.dialog_cers_pk);
		initView();
	}

	/**
	 * Parses both packageName strings, each a number followed by a unit_kg, unit_mg or unit_g
	 * suffix, into integers on a common scale, then sizes both bars and starts their ticks. The pk
	 * unit picks the outer branch and the user unit the inner one. kg values go through
	 * parseDouble and are multiplied by 1000, while mg and g values go through Integer.parseInt,
	 * so a fractional mg or g value throws NumberFormatException.
	 */
	public void setCarbonProgress() {
		String userCarbonStr = userBean.packageName;
		String pkCarbonStr = pkBean.packageName;
		if (pkCarbonStr.contains(context.getString(R.string.unit_kg))) {
			pkCarbonStr = pkCarbonStr.replace(context.getString(R.string.unit_kg), "");
			pkMax = (int) (Double.parseDouble(pkCarbonStr) * 1000);
			if (userCarbonStr.contains(context.getString(R.string.unit_kg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_kg), "");
				userMax = (int) (Double.parseDouble(userCarbonStr) * 1000);
			} else if (userCarbonStr.contains(context.getString(R.string.unit_mg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCarbonStr);
				// When the user side is in mg, pk is scaled by a further 1000 so that both sides
				// are in mg. For example, pk 1.2 in kg and user 300 in mg give pkMax 1200, then
				// 1200000, and userMax 300.
				pkMax = pkMax * 1000;
			} else {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_g), "");
				userMax = Integer.parseInt(userCarbonStr);
			}
		} else if (pkCarbonStr.contains(context.getString(R.string.unit_mg))) {
			pkCarbonStr = pkCarbonStr.replace(context.getString(R.string.unit_mg), "");
			pkMax = Integer.parseInt(pkCarbonStr);
			if (userCarbonStr.contains(context.getString(R.string.unit_kg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_kg), "");
				// User in kg against pk in mg is scaled twice by 1000 to reach mg, so 0.5 becomes
				// 500000.
				userMax = (int) (Double.parseDouble(userCarbonStr) * 1000 * 1000);
			} else if (userCarbonStr.contains(context.getString(R.string.unit_mg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCarbonStr);
			} else {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_g), "");
				// User in g is scaled by 1000 to match pk's mg.
				userMax = (int)Integer.parseInt(userCarbonStr) * 1000;
			}
		} else {
			// Any value with neither the kg nor the mg suffix is treated as g: the unit_g suffix
			// is stripped and the rest must parse as a whole number.
			pkCarbonStr = pkCarbonStr.replace(context.getString(R.string.unit_g), "");
			pkMax = (int) Integer.parseInt(pkCarbonStr);
			if (userCarbonStr.contains(context.getString(R.string.unit_kg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_kg), "");
				userMax = (int) (Double.parseDouble(userCarbonStr) * 1000);
			} else if (userCarbonStr.contains(context.getString(R.string.unit_mg))) {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCarbonStr);
				pkMax = pkMax * 1000;
			} else {
				userCarbonStr = userCarbonStr.replace(context.getString(R.string.unit_g), "");
				userMax = Integer.parseInt(userCarbonStr);
			}
		}

		userDone = false;
		pkDone = false;
		// For example, userMax 1200 gives a step of 120. Targets below 10 give a step of 0, which
		// is forced to 1 so the tick loop still advances.
		userStep = userMax / progressDivisor;
		if(userStep==0)
			userStep=1;
		pkStep = pkMax / progressDivisor;
		if(pkStep==0)
			pkStep=1;
		// The larger value's bar gets a max just above its target, so it ends nearly full. The
		// smaller value's bar gets five times its target plus 500, so it ends well short. For
		// example, user 2000 and pk 400 give maxima 2700 and 2500.
		if (userMax > pkMax) {
			userCarbonProgress.setMax(userMax + 500 + userStep);
			pkCarbonProgress.setMax(pkMax*5 + 500);
		} else if (userMax == pkMax) {
			userCarbonProgress.setMax(userMax + 500 + userStep);
			pkCarbonProgress.setMax(pkMax + 500 + pkStep);
		} else {
			userCarbonProgress.setMax(userMax*5 + 500);
			pkCarbonProgress.setMax(pkMax + 500 + pkStep);
		}
		// Both chains run interleaved on the same handler. Their finish codes 13 and 15 have no
		// case in handleMessage, so the animation stops after this row.
		setUserCarbonProgress();
		setPkCarbonProgress();
	}

	/**
	 * Applies the same unit conversion, step sizing and bar sizing as setCarbonProgress to the
	 * appName strings. The only difference is that a smaller pk value's bar gets pkMax*5 + 1000
	 * instead of + 500.
	 */
	public void setCo2Progress() {
		String userCo2Str = userBean.appName;
		String pkCo2Str = pkBean.appName;
		if (pkCo2Str.contains(context.getString(R.string.unit_kg))) {
			pkCo2Str = pkCo2Str.replace(context.getString(R.string.unit_kg), "");
			pkMax = (int) (Double.parseDouble(pkCo2Str) * 1000);
			if (userCo2Str.contains(context.getString(R.string.unit_kg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_kg), "");
				userMax = (int) (Double.parseDouble(userCo2Str) * 1000);
			} else if (userCo2Str.contains(context.getString(R.string.unit_mg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCo2Str);
				pkMax = pkMax * 1000;
			} else {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_g), "");
				userMax = Integer.parseInt(userCo2Str);
			}
		} else if (pkCo2Str.contains(context.getString(R.string.unit_mg))) {
			pkCo2Str = pkCo2Str.replace(context.getString(R.string.unit_mg), "");
			pkMax = Integer.parseInt(pkCo2Str);
			if (userCo2Str.contains(context.getString(R.string.unit_kg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_kg), "");
				userMax = (int) (Double.parseDouble(userCo2Str) * 1000 * 1000);
			} else if (userCo2Str.contains(context.getString(R.string.unit_mg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCo2Str);
			} else {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_g), "");
				userMax = (int) Integer.parseInt(userCo2Str) * 1000;
			}
		} else {
			pkCo2Str = pkCo2Str.replace(context.getString(R.string.unit_g), "");
			pkMax = (int) Integer.parseInt(pkCo2Str);
			if (userCo2Str.contains(context.getString(R.string.unit_kg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_kg), "");
				userMax = (int) (Double.parseDouble(userCo2Str) * 1000);
			} else if (userCo2Str.contains(context.getString(R.string.unit_mg))) {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_mg), "");
				userMax = (int) Integer.parseInt(userCo2Str);
				pkMax = pkMax * 1000;
			} else {
				userCo2Str = userCo2Str.replace(context.getString(R.string.unit_g), "");
				userMax = Integer.parseInt(userCo2Str);
			}
		}
		userDone = false;
		pkDone = false;
		userStep = (int) userMax / progressDivisor;
		if(userStep==0)
			userStep=1;
		pkStep = (int) pkMax / progressDivisor;
		if(pkStep==0)
			pkStep=1;
		if (userMax > pkMax) {
			userCo2Progress.setMax(userMax + 500 + userStep);
			pkCo2Progress.setMax(pkMax*5 + 1000);
		} else if (userMax == pkMax) {
			userCo2Progress.setMax(userMax + 500 + userStep);
			pkCo2Progress.setMax(pkMax + 500 + pkStep);
		} else {
			userCo2Progress.setMax(userMax*5 + 500);
			pkCo2Progress.setMax(pkMax + 500 + pkStep);
		}
		// Their finish codes 9 and 11 start setCarbonProgress once both bars are done.
		setUserCo2Progress();
		setPkCo2Progress();
	}

	/**
	 * One tick of the pk carbon bar: it draws the current value, advances by pkStep and posts code
	 * 14 to run again. Once the value reaches pkMax, it draws exactly pkMax, so an overshooting
	 * last step is never shown. It then clears the shared pk state and posts 15. Once pkDone is
	 * set, the method does nothing.
	 */
	public void setPkCarbonProgress() {

		if (!pkDone) {
			if (pkProgress < pkMax) {
				pkCarbonProgress.setProgress(pkProgress);
				pkProgress += pkStep;
				handler.sendEmptyMessage(14);

			} else {
				pkCarbonProgress.setProgress(pkMax);
				pkProgress = 0;
				pkStep = 0;
				pkDone = true;
				handler.sendEmptyMessage(15);
			}
		}
	}

	/**
	 * Same tick as setPkCarbonProgress for the co2 bar, looping on code 10 and finishing with 11.
	 */
	public void setPkCo2Progress() {

		if (!pkDone) {
			if (pkProgress < pkMax) {
				pkCo2Progress.setProgress(pkProgress);
				pkProgress += pkStep;
				handler.sendEmptyMessage(10);

			} else {
				pkCo2Progress.setProgress(pkMax);
				pkProgress = 0;
				pkStep = 0;
				pkDone = true;
				handler.sendEmptyMessage(11);
			}
		}
	}

	/**
	 * Same tick for the pk power bar, looping on code 6 and finishing with 7.
	 */
	public void setPkPowerProgress() {

		if (!pkDone) {
			if (pkProgress < pkMax) {
				pkPowerProgress.setProgress(pkProgress);
				pkProgress += pkStep;
				handler.sendEmptyMessage(6);

			} else {
				pkPowerProgress.setProgress(pkMax);
				pkProgress = 0;
				pkStep = 0;
				pkDone = true;
				handler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Same tick for the pk time bar, looping on code 2 and finishing with 3.
	 */
	public void setPkTimeProgress() {

		if (!pkDone) {
			if (pkProgress < pkMax) {
				pkTimeProgress.setProgress(pkProgress);
				pkProgress += pkStep;
				handler.sendEmptyMessage(2);

			} else {
				pkTimeProgress.setProgress(pkMax);
				pkProgress = 0;
				pkStep = 0;
				pkDone = true;
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Targets are the percent values truncated to int. Both bars use a fixed max of 3500 instead
	 * of being scaled against each other, so 42.7 animates to 42 of 3500.
	 */
	public void setPowerProgress() {
		userDone = false;
		pkDone = false;
		userMax = (int) userBean.percent;
		pkMax = (int) pkBean.percent;
		userStep = userMax / progressDivisor;
		if(userStep==0)
			userStep=1;
		pkStep = pkMax / progressDivisor;
		if(pkStep==0)
			pkStep=1;

		userPowerProgress.setMax(3500);
		pkPowerProgress.setMax(3500);
		setUserPowerProgress();
		setPkPowerProgress();
	}

	/**
	 * Targets are the rank values. The larger rank gets a bar max of 1.5 times itself, so it ends
	 * two thirds full, and the smaller rank gets five times itself, so it ends at one fifth. For
	 * example, user 300 and pk 100 give maxima 450 and 500, and equal ranks both end two thirds
	 * full. A rank of 0 still gets a step of 1 and finishes on the first tick.
	 */
	public void setTimeProgress() {
		userDone = false;
		pkDone = false;
		userMax = userBean.rank;
		pkMax = pkBean.rank;

		userStep = userBean.rank / progressDivisor;
		if(userStep==0)
			userStep=1;
		pkStep = pkBean.rank / progressDivisor;
		if(pkStep==0)
			pkStep=1;

		if (userMax > pkMax) {
			userTimeProgress.setMax((int) (userMax*1.5));
			pkTimeProgress.setMax(pkMax*5);
		} else if (userMax == pkMax) {
			userTimeProgress.setMax((int) (userMax*1.5));
			pkTimeProgress.setMax((int) (pkMax*1.5));
		} else {
			userTimeProgress.setMax(userMax*5);
			pkTimeProgress.setMax((int) (pkMax*1.5));
		}
		setUserTimeProgress();
		setPkTimeProgress();
	}

	/**
	 * User counterpart of setPkCarbonProgress, looping on code 12 and finishing with 13.
	 */
	public void setUserCarbonProgress() {

		if (!userDone) {
			if (userProgress < userMax) {
				userCarbonProgress.setProgress(userProgress);
				userProgress += userStep;
				handler.sendEmptyMessage(12);
			} else {
				userCarbonProgress.setProgress(userMax);
				userProgress = 0;
				userStep = 0;
				userDone = true;
				handler.sendEmptyMessage(13);
			}
		}
	}

	/**
	 * User tick for the co2 bar, looping on code 8 and finishing with 9.
	 */
	public void setUserCo2Progress() {

		if (!userDone) {
			if (userProgress < userMax) {
				userCo2Progress.setProgress(userProgress);
				userProgress += userStep;
				handler.sendEmptyMessage(8);
			} else {
				userCo2Progress.setProgress(userMax);
				userDone = true;
				userProgress = 0;
				userStep = 0;
				handler.sendEmptyMessage(9);
			}
		}
	}

	/**
	 * User tick for the power bar, looping on code 4 and finishing with 5.
	 */
	public void setUserPowerProgress() {

		if (!userDone) {
			if (userProgress < userMax) {
				userPowerProgress.setProgress(userProgress);
				userProgress += userStep;
				handler.sendEmptyMessage(4);
			} else {
				userPowerProgress.setProgress(userMax);
				userProgress = 0;
				userStep = 0;
				userDone = true;
				handler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * User tick for the time bar, looping on code 0 and finishing with 1.
	 */
	public void setUserTimeProgress() {

		if (!userDone) {
			if (userProgress < userMax) {
				userTimeProgress.setProgress(userProgress);
				userProgress += userStep;
				handler.sendEmptyMessage(0);
			} else {
				userTimeProgress.setProgress(userMax);
				userProgress = 0;
				userStep = 0;
				userDone = true;
				handler.sendEmptyMessage(1);
			}
		}
	}

	// Even codes advance a bar by one step, odd codes report a finished bar;
	// once both bars of a row are finished the next row starts.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Rows run in the order time, power, co2, carbon. The handler was created with the
			// dialog and has no Looper argument, so messages run on the thread that constructed
			// it.
			switch (msg.what) {
			case 0:
				setUserTimeProgress();
				break;
			case 1:
				if (pkDone) {
					setPowerProgress();
				}
				break;
			case 2:
				setPkTimeProgress();
				break;
			case 3:
				if (userDone) {
					setPowerProgress();
				}
				break;
			case 4:
				setUserPowerProgress();
				break;
			case 5:
				if (pkDone) {
					setCo2Progress();
				}
				break;
			case 6:
				setPkPowerProgress();
				break;
			case 7:
				if (userDone) {
					setCo2Progress();
				}
				break;
			case 8:
				setUserCo2Progress();
				break;
			case 9:
				if (pkDone) {
					setCarbonProgress();
				}
				break;
			case 10:
				setPkCo2Progress();
				break;
			case 11:
				if (userDone) {
					setCarbonProgress();
				}
				break;
			case 12:
				setUserCarbonProgress();
				break;

			case 14:
				setPkCarbonProgress();
				break;


			}
		}
	};
}
