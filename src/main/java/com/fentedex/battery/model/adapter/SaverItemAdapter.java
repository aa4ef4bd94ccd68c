/*
 * Shows battery-saver options as battery_saver_item rows, where each option is a TreeNode whose
 * content is an ItemListBean. An optionCode of 0 makes the row hold a grid backed by a
 * WhiteListAdapter2. Codes 1 to 6 make it hold a name, a description and a check mark that
 * reflects the bean's flagged field. The grid adapter is built lazily, exposed through
 * getGridViewAdapter and released by recycle, which also empties the item list.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.bean.ItemListBean;
import com.fentedex.battery.view.MyGridView;

import java.util.List;

public class SaverItemAdapter extends BaseAdapter {

	/**
	 * Created at most once, from the items of the first grid row bound, and reused for every later
	 * grid row.
	 */
	private WhiteListAdapter2 gridAdapter = null;
	/**
	 * Only handed on to the grid adapter; this class does not call it.
	 */
	private IBatteryService listener = null;

	private Context context;
	private List items;

	public SaverItemAdapter(Context context, List items, IBatteryService listener) {
		super();
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public WhiteListAdapter2 getGridViewAdapter() {
		return gridAdapter;
	}

	public TreeNode getItem(int position) {
		// A position at or past the end, or a null list, gives null instead of throwing.
		if (items != null && position < items.size()) {
			return (TreeNode) items.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode node = getItem(position);

		ItemListBean bean = (ItemListBean) node.getContent();

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.battery_saver_item, null);
		}

		// type 0 shows the grid, types 1 to 6 show a single switch entry
		if (bean.optionCode == 0) {
			// Both containers have their visibility set in each branch because a recycled row may
			// come from the other kind.
			view.findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.content_layout).setVisibility(View.GONE);

			MyGridView gridView = ((MyGridView) view.findViewById(R.id.grid_view));
			if (gridAdapter == null) {
				gridAdapter = new WhiteListAdapter2(context, bean.items, listener);
			}
			gridView.setAdapter(gridAdapter);
			
			view.findViewById(R.id.first_item_margin_view).setVisibility(View.GONE);
            view.findViewById(R.id.item_margin_view).setVisibility(View.VISIBLE);
      
		} else if (bean.optionCode == 1 || bean.optionCode == 2 || bean.optionCode == 5 || bean.optionCode == 6 || bean.optionCode == 4 || bean.optionCode == 3) {
			view.findViewById(R.id.first_item_margin_view).setVisibility(View.GONE);
			view.findViewById(R.id.last_item_margin_view).setVisibility(View.GONE);
			view.findViewById(R.id.grid_layout).setVisibility(View.GONE);
			view.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);

			TextView tvName = (TextView) view.findViewById(R.id.item_name);
			TextView tvDesc = (TextView) view.findViewById(R.id.item_desc);

			view.findViewById(R.id.btn_opt).setVisibility(View.GONE);
			TextView tvCheck = (TextView) view.findViewById(R.id.check);
			tvCheck.setVisibility(View.VISIBLE);
			// The check mark mirrors bean.flagged on every bind; no click listener is set on it
			// here.
			if (bean.flagged) {
				tvCheck.setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
			} else {
				tvCheck.setBackgroundResource(R.drawable.unchecked);
			}

			// The enclosing test admits only codes 1 to 6, and each of them has a case below.
			switch (bean.optionCode) {
				case 1 :
					tvName.setText(R.string.activity_battery_saver_switch_wifi);
					tvDesc.setText(R.string.activity_battery_saver_switch_wifi_info);
					break;
				case 2 :
					tvName.setText(R.string.activity_battery_saver_switch_bluetooth);
					tvDesc.setText(R.string.activity_battery_saver_switch_bluetooth_info);
					break;
				case 3 : 
                    tvName.setText(R.string.activity_battery_saver_switch_timeout);
                    tvDesc.setText(R.string.activity_battery_saver_switch_timeout_info);
					break; 
				case 4: 
                    tvName.setText(R.string.activity_battery_saver_switch_brightness);
                    tvDesc.setText(R.string.activity_battery_saver_switch_brightness_info);
					break; 
				case 5 :
					tvName.setText(R.string.activity_battery_saver_switch_sync);
					tvDesc.setText(R.string.activity_battery_saver_switch_sync_info);
					break;
				case 6 :
					tvName.setText(R.string.activity_battery_saver_switch_mobile_data);
					tvDesc.setText(R.string.activity_battery_saver_switch_mobile_data_info);
					break;
			}
			
			view.findViewById(R.id.item_margin_view).setVisibility(View.VISIBLE);
		}

		// Rows with any other code are returned unchanged, so a recycled row keeps whatever it
		// last showed.
		return view;
	}

	public void recycle() {
		if (gridAdapter != null) {
			gridAdapter.recycle();
		}
		// items is the caller's list, held without copying, so clearing it empties that list too;
		// gridAdapter stays set, so getGridViewAdapter still returns it.
		if (items != null) {
			items.clear();
		}
	}

	public TreeNode remove(int location) {
		// Removes the node from the same shared list and returns it; no change notification is
		// sent.
		return (TreeNode) items.remove(location);
	}
}
