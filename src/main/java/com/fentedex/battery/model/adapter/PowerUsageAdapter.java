/*
 * Lists AppEntry power-usage rows with an icon, a name, a power figure in mW and a charge figure
 * in mAh, and caps the row count at four unless expanded. Tapping a row opens a ProtectAppDialog
 * for that entry through PowerUsageAdapterClickListener.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.AppEntry;
import com.fentedex.battery.util.CommonUtils;

import java.util.List;

public class PowerUsageAdapter  extends BaseAdapter{
	/**
	 * Package-visible so the click listener can build its dialog with this context.
	 */
	Context context = null;
	private List items = null;
	private boolean expanded = false;
	public PowerUsageAdapter(Context context, List items){
		this.context = context;
		this.items = items;
		this.expanded = false;
	}
	
	// Shows at most four items unless expanded
	@Override
	public int getCount() {
		if(items == null){
			return 0;
		}
		else if(items.size() <= 4){
			return items.size();
		}else{
			// For example, seven entries show four rows while collapsed and all seven when
			// expanded; lists of four or fewer entries are never trimmed.
			return expanded ? items.size() :4;
		}
	}

	@Override
	public AppEntry getItem(int position) {
		// Items must be AppEntry objects, or this cast throws.
		return (AppEntry)items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.protect_item, null);
		}
		AppEntry item = getItem(position);
		
		ImageView iconView = (ImageView) convertView.findViewById(R.id.protect_icon);
		// The lookup is keyed by item.packageName; its result, or the platform default, is cached on the
		// entry so it runs once per entry.
		if(item.icon != null){
			iconView.setImageDrawable(item.icon);
		}else{
			Drawable icon = CommonUtils.getPackageIcon(context, item.packageName);
			if(icon == null){
				icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
			}
			item.icon = icon;
			iconView.setImageDrawable(icon);
		}
		TextView nameText = (TextView)convertView.findViewById(R.id.name_text);
		nameText.setText(item.name);
		
		TextView power = (TextView)convertView.findViewById(R.id.power_value);
		// The sum field is rounded by CommonUtils.getPowerRound, given an mW suffix and inserted
		// into the power_title format string.
		power.setText(context.getString(R.string.power_title, CommonUtils.getPowerRound(item.sum)+" mW"));
		
		TextView mah = (TextView)convertView.findViewById(R.id.mah_value);
		// The average field goes through getMAHRound and is shown with an mAh suffix in the
		// mah_title string.
		mah.setText(context.getString(R.string.mah_title, CommonUtils.getMAHRound(item.average)+" mAh"));
		
		// The entry rides on the row's tag so the click listener knows which app was tapped; a new
		// listener is attached on every bind.
		convertView.setTag(item);
		convertView.setOnClickListener(new PowerUsageAdapterClickListener(this));
		       
		return convertView;
	}
	
	/**
	 * Swaps the backing list without notifying; call notifyDataSetChanged afterwards so the view
	 * rereads the count and the rows.
	 */
	public void setContentData(List items){
		this.items = items;
	}
}
