/*
 * Binds a list of IconItemBean entries to rows of the notification_setting_item layout. Each row
 * shows the entry's label and its icon, or the platform default app icon when it has none, plus
 * one of two drawables on the check_box view chosen by the entry's selected flag. Recycled rows
 * are reused and fully rebound.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.IconItemBean;

import java.util.List;

public class AppCheckAdapter extends BaseAdapter{

	private Context context;
	private List items;
	
	public AppCheckAdapter(Context context,List items){
		this.context=context;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, so the view shows no rows instead of failing.
		return  items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.notification_setting_item, null);
		}
		// Every element of the list must be an IconItemBean, or this cast throws
		// ClassCastException.
		IconItemBean item=(IconItemBean)items.get(position);
		ImageView img=(ImageView)convertView.findViewById(R.id.app_icon);
		TextView checkBox=(TextView)convertView.findViewById(R.id.check_box);
		TextView txtName=(TextView)convertView.findViewById(R.id.app_name);
		txtName.setText(item.label);
		if(item.icon==null){
		img.setImageResource(android.R.drawable.sym_def_app_icon);
		}else{
			img.setImageDrawable(item.icon);
		}
		// Both branches set the background, so a recycled row never keeps the marker of the entry
		// it showed before.
		if(item.selected){
			checkBox.setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
		}else{
		checkBox.setBackgroundResource(com.facebook.ads.R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
		}
		return convertView;
	}

}
