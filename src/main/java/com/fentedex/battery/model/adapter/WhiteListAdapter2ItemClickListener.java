/*
 * Opens a BatterySaverDialog for the ExtendedItemBean on the tapped icon's tag, passing the
 * adapter's context and battery service. The dialog also gets the adapter's shared delete
 * listener, so deletions made there update this grid.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;

import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.view.dialog.BatterySaverDialog;

class WhiteListAdapter2ItemClickListener implements View.OnClickListener {
    final WhiteListAdapter2 adapter;

    WhiteListAdapter2ItemClickListener(WhiteListAdapter2 whiteListAdapter2) {
        adapter = whiteListAdapter2;
    }

	@Override
	public void onClick(View view) {
		ExtendedItemBean tag = (ExtendedItemBean) view.getTag();
		BatterySaverDialog dialog = new BatterySaverDialog(adapter.context,tag ,adapter.uasService);
		dialog.show();
		dialog.setListener(adapter.deleteListener);
	}
}
