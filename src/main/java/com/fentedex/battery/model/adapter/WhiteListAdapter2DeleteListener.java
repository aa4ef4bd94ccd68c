/*
 * Removes a deleted entry from the adapter's list, passes its package name to the whitelist
 * listener if one is set, then redraws the grid. Removal comes first so the redraw no longer shows
 * the entry.
 */
package com.fentedex.battery.model.adapter;

import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.view.dialog.ItemDeleteListener;

class WhiteListAdapter2DeleteListener implements ItemDeleteListener {
    final WhiteListAdapter2 adapter;

    WhiteListAdapter2DeleteListener(WhiteListAdapter2 whiteListAdapter2) {
        adapter = whiteListAdapter2;
    }

	@Override
	public void delItem(ExtendedItemBean object) {
		adapter.items.remove(object);
		if (adapter.whiteListListener != null) {
			adapter.whiteListListener.onWhiteListAdd(object.packageName);
		}
		adapter.notifyDataSetChanged();
	}
}
