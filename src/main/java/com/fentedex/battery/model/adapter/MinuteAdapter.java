/*
 * Shows a list of TreeNode entries as minute choices. Each row shows the node's Integer content
 * followed by the localized minute unit, on a selected or unselected background taken from the
 * node's checkStatus.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.tree.TreeNode;

import java.util.List;

public class MinuteAdapter extends BaseAdapter{
	private List items = null;
	private Context context = null;
	public MinuteAdapter(Context context, List items){
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public TreeNode getItem(int position) {
		// With a null list this returns null, and getCount reports zero rows to match.
		return items != null ? (TreeNode)items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode node = getItem(position);
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.support.v7.appcompat.R.layout.select_dialog_item_material, null);
		}
		TextView name = (TextView)convertView.findViewById(R.id.tv_name);
		TextView selectedIcon = (TextView)convertView.findViewById(R.id.tv_selected_icon);
		
		//update ui
		name.setText(((Integer)node.getContent()).intValue()+context.getResources().getString(R.string.main_text_minute_unit));
		// Both states set a background, so a recycled row never keeps the previous node's mark.
		if(node.checkStatus){
			selectedIcon.setBackgroundResource(R.drawable.selected);
		}else{	
			selectedIcon.setBackgroundResource(R.drawable.unselected);
		}
		
		return convertView;
	}
}
