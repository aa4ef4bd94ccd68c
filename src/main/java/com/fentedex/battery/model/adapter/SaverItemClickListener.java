/*
 * Toggles the flagged state of the ItemListBean tagged on a clicked option row and swaps the check
 * drawable to match; getSaveData later reads that flag.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;

import com.facebook.ads.R;
import com.fentedex.battery.bean.ItemListBean;

class SaverItemClickListener implements View.OnClickListener {
	final BatterySaverAdapter adapter;

	SaverItemClickListener(BatterySaverAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		ItemListBean ilb = (ItemListBean) view.getTag();
		ilb.flagged = !ilb.flagged;
		
		if(ilb.flagged) {
			// findViewById searches only this view and its descendants, so the check view must sit
			// inside the clicked action layout.
			view.findViewById(com.eightytechnology.battery.R.id.check).setBackgroundResource(R.drawable.abc_ic_menu_share_mtrl_alpha);
		} else {
			view.findViewById(com.eightytechnology.battery.R.id.check).setBackgroundResource(com.eightytechnology.battery.R.drawable.unchecked);
		}
	}
}
