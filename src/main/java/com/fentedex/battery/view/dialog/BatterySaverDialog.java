/*
 * Shows details for one app from an ExtendedItemBean: its icon, its name, the memory used by its
 * running process and its share of total battery consumption, read through IBatteryService.
 * Tapping the add layout closes the dialog and stores the package in the white list with type 203.
 * It then posts a LabelHolder on the default EventBus and tells the optional ItemDeleteListener to
 * remove the item. onCreate and the click handler use the service and the bean without null
 * checks.
 */
package com.fentedex.battery.view.dialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.data.bean.LabelHolder;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.util.AppUtils;
import com.fentedex.battery.util.CommonUtils;

public class BatterySaverDialog extends Dialog {
	private ImageView titleImage;
	private TextView titleText;
	private TextView scaleText;
	private View addLayout;
	ExtendedItemBean appBean = null;
	private Context context = null;
	ItemDeleteListener listener = null;
	IBatteryService dataManager = null;	
	/**
	 * The transparent window background lets only the layout's own background show.
	 */
	public BatterySaverDialog(Context context,
			ExtendedItemBean rl,IBatteryService manager) {
		super(context, R.style.ProcessCleanDialog);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.context = context;
		appBean = rl;
		dataManager=manager;

	}

	// Returns the pid of the last running process with the given name, or -1.
	private int getProcessPid(String processName) {
		int pid = -1;
		ActivityManager am = (ActivityManager) getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo item : list) {
			pid = processName.equals(item.processName) ? item.pid : pid;
		}
		return pid;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.battery_saver_dialog);
		titleImage = (ImageView) this
				.findViewById(R.id.battery_saver_dialog_title_image);
		titleText = (TextView) this
				.findViewById(R.id.battery_saver_dialog_title_text);
		scaleText = (TextView) this
				.findViewById(R.id.battery_saver_dialog_scale_text);
		addLayout = this.findViewById(R.id.battery_saver_dialog_add_layout);
		TextView memoryinfo = (TextView) findViewById(R.id.memory_info);
		// The package name is used as the process name, so only a process named exactly like the
		// package is matched.
		int pid = getProcessPid(appBean.packageName);
		if (pid == -1) {
			memoryinfo.setText(getContext()
					.getString(R.string.memory) + ": N/A");
		} else {
			// Formatter.formatFileSize turns the byte count into a readable size.
			long memory = AppUtils.getMemorySizebyPid(context, pid);
			memoryinfo.setText(getContext()
					.getString(R.string.memory)
					+ ": " + Formatter.formatFileSize(context, memory));
		}
		// With no icon found, the platform's default app icon is shown.
		Drawable drawable = CommonUtils.getPackageIcon(context,
				appBean.packageName);
		if (drawable != null) {
			titleImage.setImageDrawable(drawable);
		} else {
			titleImage.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		titleText.setText(appBean.name);

		BatteryBean selfbean=null;
		BatteryBean appbean=null;
		BatteryBean totalBean=null;
		// Fetches the app's record, the record for com.fentedex.battery and the uid -1 record,
		// which serves as the total. A RemoteException leaves any remaining records null, and the
		// text then falls back to N/A.
		try {
			appbean = dataManager.findBatteryBeanByPkgName(appBean.packageName);
			selfbean = dataManager.findBatteryBeanByPkgName("com.fentedex.battery");
			totalBean=dataManager.findBatteryBeanByUid(-1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// For example, an app at 30 with a total of 200, of which 50 is the com.fentedex.battery
		// record, gives 30 / 150 = 0.2, shown as 20.0%.
		if (totalBean != null && appbean != null) {
			float rate = 0;
			if (selfbean==null) {
				rate = (float) appbean.currentEnergy
						/ (float) totalBean.currentEnergy;
			} else {
				// share of the total, not counting this app's own consumption
				rate=totalBean.currentEnergy>0? (float) appbean.currentEnergy/ (float) (totalBean.currentEnergy-selfbean.currentEnergy):0;
			}
			// String.format uses the default locale, so the decimal separator follows it.
			scaleText.setText(getContext().getString(R.string.consumption_rate)
					+ String.format(" %.1f", rate * 100) + "%");
		} else {
			scaleText.setText(getContext()
					.getString(R.string.consumption_rate)
					+ " N/A");
		}
		addLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; the white-list write, the event and the callback
				// then run while it closes.
				dismiss();
				WhiteListBean bean = new WhiteListBean();
				bean.setDescription("扫描添加");
				bean.setPackageinfo(appBean.packageName);
				bean.setTimestamp(System.currentTimeMillis());
				bean.setType(203);
				// An exception from addWhiteList is only printed, so the event and the listener
				// still fire after a failed write.
				try {
					dataManager.addWhiteList(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
                de.greenrobot.event.EventBus.getDefault().post(new LabelHolder(appBean.packageName));
				if (listener != null) {
					listener.delItem(appBean);
				}
			}
		});
	}

	/**
	 * Optional; when it is unset, a click only writes the white list and posts the event.
	 */
	public void setListener(ItemDeleteListener listener) {
		this.listener = listener;
	}
}
