/*
 * Toggles the tapped app's selected flag in the dialog's apps list and keeps dialog.selectedApps
 * in step, adding or removing the same entry. It then swaps the row's check_box background to
 * match the new state. Both lists belong to NotificationSettingDialog, so its OK handler later
 * saves whatever these toggles left behind.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.facebook.ads.R;
import com.fentedex.battery.bean.IconItemBean;

public class AppItemClickListener implements AdapterView.OnItemClickListener {
	final NotificationSettingDialog dialog;

	public AppItemClickListener(NotificationSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes dialog.apps, which must be the same list, in the same order, that the
		// grid's AppCheckAdapter displays.
		if (((IconItemBean) dialog.apps.get(position)).selected) {
			((IconItemBean) dialog.apps.get(position)).selected = false;
			dialog.selectedApps.remove(dialog.apps.get(position));
			view.findViewById(com.eightytechnology.battery.R.id.check_box).setBackgroundResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
		} else {
			((IconItemBean) dialog.apps.get(position)).selected = true;
			dialog.selectedApps.add(dialog.apps.get(position));
			view.findViewById(com.eightytechnology.battery.R.id.check_box).setBackgroundResource(R.drawable.abc_ic_menu_share_mtrl_alpha);
		}
	}
}
