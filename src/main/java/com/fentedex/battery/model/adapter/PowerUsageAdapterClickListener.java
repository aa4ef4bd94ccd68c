package com.fentedex.battery.model.adapter;

import android.view.View;

import com.fentedex.battery.bean.AppEntry;
import com.fentedex.battery.view.dialog.ProtectAppDialog;

/**
 * Opens a ProtectAppDialog for the AppEntry stored as the tapped row's tag, using the adapter's
 * context.
 */
class PowerUsageAdapterClickListener implements View.OnClickListener {
    final PowerUsageAdapter adapter;

    PowerUsageAdapterClickListener(PowerUsageAdapter powerUsageAdapter) {
        adapter = powerUsageAdapter;
    }

	@Override
	public void onClick(View view) {
		
		AppEntry tag = (AppEntry)view.getTag();
	    ProtectAppDialog dialog = new ProtectAppDialog(adapter.context, tag);
	    dialog.show();
	}
}
