/*
 * Passes the package of the entry tagged on the clicked view to
 * PBApplication.showInstalledAppDetails and shows a long toast when that call returns false.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bean.PackageEntry;

class RankingClickListener implements View.OnClickListener {
	final RankingAdapter adapter;

	RankingClickListener(RankingAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag is set by RankingAdapter, only on rows of running apps.
		PackageEntry bean = (PackageEntry) v.getTag();

		if (!PBApplication.showInstalledAppDetails(adapter.context,
				bean.packageName, 0)) {
			Toast.makeText(adapter.context, R.string.unable_open_details,
					Toast.LENGTH_LONG).show();
		}
	}
}
