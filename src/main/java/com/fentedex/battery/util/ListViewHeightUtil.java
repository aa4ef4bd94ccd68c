/*
 * Sets a ListView's height to fit its first num rows, by measuring each of those rows and adding
 * the divider gaps between them.
 */
package com.fentedex.battery.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtil {
	public void setListViewHeightBasedOnChildrenNumber(ListView listView,
			int num) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int listCount = listAdapter.getCount();
		for (int j = 0; j < listCount && j < num; j++) {
			View listItem = listAdapter.getView(j, null, listView);
			// Measure specs of 0 mean unspecified size, so each row takes its natural height; 3 of
			// 5 rows at 40 px with 2 px dividers give 120 + 2 × 2 = 124.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// The list must already have layout params; an empty adapter or num 0 gives height 0.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, Math.min(listCount, num) - 1));
		listView.setLayoutParams(params);
	}
}
