/*
 * Lists apps ranked by battery usage, one row per PackageEntry, showing its icon, its name, its
 * share of the total as a percentage and a progress bar, and a stop control. Each share is the
 * entry's size over the totalUsage given at construction. The stop control is live only for
 * entries whose app is running; tapping it hands the tagged entry to RankingClickListener.
 */
package com.fentedex.battery.model.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.PackageEntry;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.view.BatteryProgressBar;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter {
	List items = new ArrayList();
	/**
	 * Package-private so RankingClickListener can read it.
	 */
	Context context;
	/**
	 * Denominator for every share; a zero total makes the floating-point division yield Infinity
	 * or NaN rather than throwing.
	 */
	long totalUsage;

	public RankingAdapter(List items, Context context, long totalUsage) {
		super();
		this.items = items;
		this.context = context;
		this.totalUsage = totalUsage;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public PackageEntry getItem(int position) {
		return (PackageEntry) (this.items != null ? this.items.get(position)
				: null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageEntry bean = getItem(position);
		LayoutInflater inflater = null;
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.ranking_item, null);
		}
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.ranking_item_img);
		RelativeLayout stopLayout = (RelativeLayout) convertView
				.findViewById(R.id.stop_layout);
		TextView stop = (TextView) convertView.findViewById(R.id.stop);
		TextView percentageText = (TextView) convertView
				.findViewById(R.id.percentage_text);
		BatteryProgressBar progressBar = (BatteryProgressBar) convertView
				.findViewById(R.id.ranking_battery_progress);
		// Share to two decimals: size 3 over a totalUsage of 400 gives 0.75, shown as 0.75%.
		String percentage = String.format("%.2f",
				((PackageEntry) (this.items.get(position))).size
						* 100.00 / totalUsage)
				+ "%";

		// Entries without a package name get the platform's default app icon and a stop control
		// with no click handler.
		if (bean.packageName == null) {
			icon.setBackgroundResource(android.R.drawable.sym_def_app_icon);
		} else {
			// The loaded icon is stored on the entry so later binds reuse it; a null result is
			// stored too, so the lookup repeats on each bind.
			if (bean.icon == null) {
				bean.icon = CommonUtils.getPackageIcon(context,
						bean.packageName);
			}
			if (bean.icon == null) {
				icon.setBackgroundResource(android.R.drawable.sym_def_app_icon);
			} else {
				icon.setBackgroundDrawable(bean.icon);
			}
		}

		TextView nameText = (TextView) convertView
				.findViewById(R.id.name_text);
		nameText.setText(bean.name);

		// very small shares would otherwise show as zero
		if (percentage.equals("0.00%")) {
			// Size 1 over a total of 1000000 is 0.0001, which formats to 0.00% and is shown as
			// 0.01%; the bar below still gets the raw 0.0001.
			percentageText.setText("0.01%");
		} else {
			percentageText.setText(percentage);
		}
		progressBar.setProgress((float) (((PackageEntry) (this.items
				.get(position))).size * 100.00 / totalUsage));

		// The listener is set or cleared in every branch so a recycled row never keeps a previous
		// entry's handler; only running apps get the tag and listener.
		if (bean.packageName == null) {
			stopLayout.setBackgroundColor(Color.parseColor("#353942"));
			stop.setTextColor(Color.parseColor("#569159"));
			stopLayout.setOnClickListener(null);
		} else {
			if (CommonUtils.isAppRunning(context, bean.packageName)) {
				stopLayout.setBackgroundColor(Color.parseColor("#353942"));
				stop.setTextColor(Color.parseColor("#569159"));
				stopLayout.setTag(bean);
				stopLayout.setOnClickListener(new RankingClickListener(this));
			} else {
				stopLayout.setBackgroundColor(Color.parseColor("#232732"));
				stop.setTextColor(Color.parseColor("#494D58"));
				stopLayout.setOnClickListener(null);
			}
		}
		return convertView;
	}
}
