/*
 * Lets the user choose apps in a grid and saves the choice under the notification_filter_app
 * preference. apps and selectedApps are the caller's lists, held by reference and changed in place
 * by AppItemClickListener as rows are tapped. Cancel dismisses without writing, though toggles
 * already made to those lists and to the selected flags remain. OK joins the selected package
 * names, commits them, dismisses the dialog and then calls sortListener.sortApp().
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bean.IconItemBean;
import com.fentedex.battery.model.adapter.AppCheckAdapter;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.List;

public class NotificationSettingDialog extends Dialog {

	Context context;
	private GridView appGrid;
	List selectedApps;
	private PBApplication app;
	List apps;
	SortListener sortListener;

	/**
	 * 
	 * @param context
	 *            Context can't be null
	 */
	public NotificationSettingDialog(Context context, List apps, List selectedApps, SortListener listener) {
		super(context, R.style.notification_setting_style);
		this.context = context;
		// The application context must be a PBApplication, or this cast throws ClassCastException.
		app = (PBApplication) context.getApplicationContext();
		this.apps = apps;
		this.selectedApps = selectedApps;
		this.sortListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notification_setting);

		appGrid = (GridView) findViewById(R.id.apps);

		AppCheckAdapter adapter = new AppCheckAdapter(context, apps);
		appGrid.setAdapter(adapter);
		appGrid.setOnItemClickListener(new AppItemClickListener(this));

		TextView negtiveBtn = (TextView) findViewById(R.id.cancel_button);
		negtiveBtn.setOnClickListener(new CancelClickListener(this));

		TextView positiveBtn = (TextView) findViewById(R.id.ok_button);
		positiveBtn.setOnClickListener(new OkClickListener(this));
	}

	static class CancelClickListener implements View.OnClickListener {
		final NotificationSettingDialog dialog;

		CancelClickListener(NotificationSettingDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {
			dialog.dismiss();
		}
	}

	static class OkClickListener implements View.OnClickListener {
		final NotificationSettingDialog dialog;

		OkClickListener(NotificationSettingDialog dialog1) {
			dialog = dialog1;
		}

		public void onClick(View view) {

			StringBuilder sb = new StringBuilder("");

			for (int j = 0; j < dialog.selectedApps.size(); j++) {
				// Package names are joined with a trailing comma, e.g. "A,B,". An empty selection
				// stores "".
				sb.append(((IconItemBean) dialog.selectedApps.get(j)).packageName).append(",");
			}

			SharedPreferences settingPrefs = SharedPrefsProvider.getLocalSettingShared(dialog.context);

			String selectApp = sb.toString();

			// commit() writes synchronously, so the saved string is already in place when sortApp
			// runs.
			settingPrefs.edit().putString("notification_filter_app", selectApp).commit();

			dialog.dismiss();

			// sortListener must be non-null, since it is called with no check after the dialog
			// closes.
			dialog.sortListener.sortApp();
		}
	}

}
