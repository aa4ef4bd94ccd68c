/*
 * Shows whitelisted apps as a grid of icons built from ExtendedItemBean entries. Tapping an icon
 * opens a BatterySaverDialog wired to one shared delete listener. That listener removes the entry,
 * reports its package to the optional WhiteListListener and refreshes the grid.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.WhiteListListener;
import com.fentedex.battery.bean.ExtendedItemBean;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.view.dialog.ItemDeleteListener;

import java.util.List;

/**
 * 应用电池使用 白名单列表 适配器
 */
public class WhiteListAdapter2 extends BaseAdapter {
	List items;
	Context context;
	IBatteryService uasService;

	public WhiteListAdapter2(Context context, List items , IBatteryService uasService) {
		this.context = context;
		this.items = items;
		this.uasService = uasService;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an entry's id shifts when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with the parent's context rather than the stored one.
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.buttery_saver_gridview_item, null);
		}

		ExtendedItemBean item = (ExtendedItemBean) getItem(position);

		ImageView label = (ImageView) convertView.findViewById(R.id.grid_icon);
		// A found icon is cached on the entry. When the lookup returns null, nothing is cached, so
		// the lookup is retried on the next bind and the default icon is shown meanwhile.
		if(item.icon == null){
			item.icon = CommonUtils.getPackageIcon(context, item.packageName);
		}
		if(item.icon != null){
			label.setImageDrawable(item.icon);
		}else{
			label.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		
		 convertView.setTag(item);
		 convertView.setOnClickListener(new WhiteListAdapter2ItemClickListener(this));

		return convertView;
	}

	/**
	 * Empties the list in place, which also empties the caller's list, since this adapter holds
	 * that same object; it does not notify the view.
	 */
	public void recycle() {
		if (items != null) {
			items.clear();
		}
	}

	public void setList(List list) {
		this.items = list;
	}
	
	/**
	 * One instance per adapter, handed to every dialog opened from this grid.
	 */
	ItemDeleteListener deleteListener = new WhiteListAdapter2DeleteListener(this);

	WhiteListListener whiteListListener;

	/**
	 * @param whiteListListener
	 *            the whiteListListener to set
	 */
	public void setWhiteListener(WhiteListListener whiteListListener) {
		this.whiteListListener = whiteListListener;
	}

}
