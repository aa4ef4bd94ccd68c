/*
 * Backs a sectioned battery-saver list in which each section is a TreeContainer whose CountBean
 * count picks its kind: 0 for one row hosting an app grid, 1 for a list of option rows whose
 * content is ItemListBean. Headers and rows are inflated on demand and filled again on each bind,
 * so recycled views are reset before use. Tapping an option row flips its bean's flagged state
 * through SaverItemClickListener, and getSaveData later collects the grid node and every flagged
 * option. setWhiteListener must run before the first grid row is bound, because the grid adapter
 * captures the listener only once.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.WhiteListListener;
import com.fentedex.battery.tree.TreeContainer;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.bean.CountBean;
import com.fentedex.battery.bean.ItemListBean;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.view.MyGridView;
import com.fentedex.battery.view.SubViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverAdapter extends BaseSectionAdapter {

	/**
	 * Holds the caller's list itself, not a copy; each element is cast to TreeContainer wherever
	 * it is read.
	 */
	private List sections;
	private Context context;

	/**
	 * Null until the first grid row binds, then reused, so later binds never rebuild it from a
	 * different bean.
	 */
	private WhiteListAdapter2 gridAdapter = null;

	private WhiteListListener whiteListener = null;
	private IBatteryService optionListener = null;

	public BatterySaverAdapter(Context context, List sections,
							   IBatteryService optionListener) {
		super();
		this.context = context;
		this.sections = sections;
		this.optionListener = optionListener;
	}

	/**
	 * Number of rows in one section, read from its container's item list; getItemView compares
	 * against it to find the last option row.
	 */
	public int getCountForSection(int section) {
		TreeContainer tc = (TreeContainer) sections.get(section);
		return tc.getItems().size();
	}

	/**
	 * Returns null until a grid row has been bound at least once.
	 */
	public WhiteListAdapter2 getGridViewAdapter() {
		return gridAdapter;
	}

	/**
	 * A position of -1 returns the section container itself instead of a row; getItemView and
	 * getSectionHeaderView use this to reach the section's CountBean.
	 */
	@Override
	public Object getItem(int section, int position) {
		if (position == -1) {
			return sections.get(section);
		}
		TreeContainer tc = (TreeContainer) sections.get(section);
		return tc.getItems().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Binds one row; the section's CountBean count decides which layout parts show, and each
	 * branch sets every margin it relies on because the view may come from another row.
	 */
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		TreeContainer section_tc = (TreeContainer) getItem(section, -1);
		CountBean section_cb = (CountBean) section_tc.getContent();
		TreeNode tn = (TreeNode) getItem(section, position);

		ItemListBean bean = (ItemListBean) tn.getContent();

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.battery_saver_item, null);
		}

		// Reset first so a recycled row does not keep the bottom margin; the grid branch and the
		// last option row turn it back on.
		convertView.findViewById(R.id.item_margin_view).setVisibility(View.GONE);

		// section 0 holds the app grid, section 1 the option switches
		if (section_cb.count == 0) {
			convertView.findViewById(R.id.grid_layout).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.content_layout).setVisibility(
					View.GONE);

			// The bean's items and the white-list listener are read only here, on the first grid
			// bind.
			if (gridAdapter == null) {
				gridAdapter = new WhiteListAdapter2(context,
						bean.items, optionListener);
				gridAdapter.setWhiteListener(whiteListener);
			}
			MyGridView gridview = (MyGridView) convertView
					.findViewById(R.id.grid_view);

			gridview.setAdapter(gridAdapter);

			convertView.findViewById(R.id.first_item_margin_view)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.last_item_margin_view)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.item_margin_view).setVisibility(View.VISIBLE);
		}

		if (section_cb.count == 1) {
			convertView.findViewById(R.id.first_item_margin_view)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.last_item_margin_view)
					.setVisibility(View.GONE);
			convertView.findViewById(R.id.grid_layout).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.content_layout).setVisibility(
					View.VISIBLE);

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.item_name);
			TextView tv_desc = (TextView) convertView
					.findViewById(R.id.item_desc);
			convertView.findViewById(R.id.btn_opt).setVisibility(View.GONE);

			View un_check_layout = convertView
					.findViewById(R.id.action_layout);
			// The bean is stored as the tag so the click listener can find and toggle it; a new
			// listener object is attached on every bind.
			un_check_layout.setTag(bean);
			un_check_layout.setOnClickListener(new SaverItemClickListener(this));

			TextView check = (TextView) convertView
					.findViewById(R.id.check);
			check.setVisibility(View.VISIBLE);

			// Uses the same two drawables as SaverItemClickListener, so a rebind shows the state a
			// click left.
			if (bean.flagged) {
				check.setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
			} else {
				check.setBackgroundResource(R.drawable.unchecked);
			}

			// Values of optionCode outside 1..6 set no text, so a recycled row keeps its previous
			// labels.
			switch (bean.optionCode) {
			case 1:
				tv_name.setText(R.string.activity_battery_saver_switch_wifi);
				tv_desc.setText(R.string.activity_battery_saver_switch_wifi_info);
				break;
			case 2:
				tv_name.setText(R.string.activity_battery_saver_switch_bluetooth);
				tv_desc.setText(R.string.activity_battery_saver_switch_bluetooth_info);
				break;
			case 3:
				tv_name.setText(R.string.activity_battery_saver_switch_timeout);
				tv_desc.setText(R.string.activity_battery_saver_switch_timeout_info);
				break;
			case 4:
				tv_name.setText(R.string.activity_battery_saver_switch_brightness);
				tv_desc.setText(R.string.activity_battery_saver_switch_brightness_info);
				break;
			case 5:
				tv_name.setText(R.string.activity_battery_saver_switch_sync);
				tv_desc.setText(R.string.activity_battery_saver_switch_sync_info);
				break;
			case 6:
				tv_name.setText(R.string.activity_battery_saver_switch_mobile_data);
				tv_desc.setText(R.string.activity_battery_saver_switch_mobile_data_info);
				break;
			}

			// Only the first and last option rows get outer margins; with six options, position 0
			// gets the top margin and position 5 (6 - 1) the bottom ones.
			if (position == 0) {
				convertView.findViewById(R.id.first_item_margin_view)
						.setVisibility(View.VISIBLE);
			}

			if (position == getCountForSection(section) - 1) {
				convertView.findViewById(R.id.last_item_margin_view)
						.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.item_margin_view).setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		TreeContainer tc = (TreeContainer) getItem(section, -1);
		CountBean bean = (CountBean) tc.getContent();

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.battery_saver_section, null);
		}
		// Shows how many apps the grid holds, the size of the items list in the section's first
		// node, so this section needs at least one node or get(0) throws.
		if (bean.count == 0) {
			TextView sectionHeader = (TextView) convertView
					.findViewById(R.id.tv_runningProcessTxt);
			sectionHeader.setText(R.string.consumption_apps);
			TextView wordCount = (TextView) convertView
					.findViewById(R.id.power_consuming_number);
			wordCount.setVisibility(View.VISIBLE);
			// The count is concatenated into a String because TextView.setText(int) would treat a
			// bare int as a string resource id.
			wordCount
					.setText(""
							+ ((ItemListBean) ((TreeNode) tc.getItems().get(0))
									.getContent()).items.size());
			ImageView images = (ImageView) convertView
					.findViewById(R.id.image);
			images.setImageResource(R.drawable.running_app_icon);
		}

		if (bean.count == 1) {
			TextView sectionHeader = (TextView) convertView
					.findViewById(R.id.tv_runningProcessTxt);
			sectionHeader.setText(R.string.consumption_options);
			TextView wordCount = (TextView) convertView
					.findViewById(R.id.power_consuming_number);
			wordCount.setVisibility(View.VISIBLE);
			// Counts option rows, flagged or not; four option nodes show as 4.
			wordCount.setText("" + tc.getItems().size());
			ImageView images = (ImageView) convertView
					.findViewById(R.id.image);
			images.setImageResource(R.drawable.optimize_icon);
		}

		return convertView;
	}

	/**
	 * One header type for every section, so a header bound for the grid may be recycled for the
	 * options; both branches set the same title, count and image views, so none carries over.
	 */
	@Override
	public int getSectionHeaderViewType(int section) {
		return 0;
	}

	/**
	 * True when there is nothing to show, whether the list is null or empty; getSectionCount would
	 * throw on a null list.
	 */
	public boolean isNull() {
		return sections == null || sections.size() == 0;
	}

	/**
	 * Collects, in section order, the first node of each count-0 section and each flagged node
	 * among a count-1 section's children. With the grid section first and option codes 1 and 5
	 * flagged, the result holds the grid node, then those two option nodes; sections with any
	 * other count add nothing.
	 */
	public List getSaveData() {
		List result = new ArrayList();

		for (TreeContainer tc : (List<TreeContainer>) sections) {
			CountBean cb = (CountBean) tc.getContent();
			if (cb.count == 0) {
				result.add(tc.getItems().get(0));
			} else if (cb.count == 1) {
				for (TreeNode tn : (List<TreeNode>) tc.children) {
					if (((ItemListBean) tn.getContent()).flagged) {
						result.add(tn);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Must be called before the first grid row binds, since the grid adapter receives the listener
	 * only when it is created.
	 */
	public void setWhiteListener(WhiteListListener listener) {
		this.whiteListener = listener;
	}

	/**
	 * No shared sub-view click handler is supplied; option rows attach their own
	 * SaverItemClickListener in getItemView.
	 */
	@Override
	public SubViewClickListener getOnSubViewClickListener() {
		return null;
	}

	@Override
	public int getClickSubViewResId() {
		return 0;
	}
}
