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
import com.fentedex.battery.activity.AppIgnoreListActivity;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAdapter extends BaseAdapter {

	Context context;
	private List items;
	private int mode = 0;
	ModeActionListener listener;
	private ArrayList<Drawable> iconCache;


	public WhiteListAdapter(Context context, List items,int type) {
		this.context = context;
		this.items = items;
		this.mode = type;
		this.iconCache= new ArrayList<Drawable>();
       
	}
	
	
	public void clearnDraw(){
		if(iconCache!=null){
			iconCache.clear();
		}
	}
	 
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder ;

		if (mode == 0) {
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.white_list_item, null);	
				holder = new ViewHolder();
				holder.icon = (ImageView) rowView.findViewById(R.id.white_list_item_icon);
				holder.title = (TextView) rowView.findViewById(R.id.white_list_item_text_name);
				holder.desc = (TextView) rowView.findViewById(R.id.white_list_item_text_diff);
				holder.container = (View) rowView.findViewById(R.id.white_list_item_ok_layout);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}	
			WhiteListBean item = (WhiteListBean) getItem(position);
			
			Drawable icon;
			// positions beyond the cache load the icon directly
			if(iconCache==null||position>iconCache.size()){
				icon = CommonUtils.getPackageIcon(context, item.getPackageinfo());
				if (icon == null) {
					holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
				} else {
					holder.icon.setImageDrawable(icon);
				}
			}else{
				if((position+1)>=iconCache.size()){
					iconCache.add(position,CommonUtils.getPackageIcon(context, item.getPackageinfo()));
				}	
				holder.icon.setImageDrawable(iconCache.get(position));
			}
			if(item.getType()==1) {
				holder.desc.setText(R.string.system_task);
			}
			if(item.getType()==2){
				holder.desc.setText(R.string.user_task);			
			}
			if(item.getType()==-1){
				holder.desc.setText("Unknow");		
			}
			String appName=CommonUtils.getNameByPackage(context, item.getPackageinfo());
			if(appName=="" || appName==null){
				holder.title.setText(item.getPackageinfo());			
			}else{
				holder.title.setText(appName);
			}
			holder.container.setTag(item);
			holder.title.setTag(position);
			holder.container.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				View ll = (View) arg0.getParent();
				TextView rtv = (TextView) ll.findViewById(R.id.white_list_item_text_name);
				int pos = (Integer) rtv.getTag();	
				initDrawable(pos);
				notifyDataSetChanged();
				WhiteListBean item =(WhiteListBean) arg0.getTag();
				((AppIgnoreListActivity) context).setAPP(item);
				listener.delet();
			}
		});
		}else if(mode == 1){
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.nowhite_list_item, null);	
				holder = new ViewHolder();
				holder.icon = (ImageView) rowView.findViewById(R.id.nowhite_list_item_icon);
				holder.title = (TextView) rowView.findViewById(R.id.nowhite_list_item_text_name);
				holder.desc = (TextView) rowView.findViewById(R.id.nowhite_list_item_text_diff);
				holder.container = (View) rowView.findViewById(R.id.nowhite_list_item_ok_layout);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			WhiteListBean item = (WhiteListBean) getItem(position);
			Drawable icon;
			if(iconCache==null||position>iconCache.size()){
				icon = CommonUtils.getPackageIcon(context, item.getPackageinfo());
				if (icon == null) {
					holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
				} else {
					holder.icon.setImageDrawable(icon);
				}
			}else{
				if((position+1)>=iconCache.size()){
					iconCache.add(position,CommonUtils.getPackageIcon(context, item.getPackageinfo()));
				}	
				holder.icon.setImageDrawable(iconCache.get(position));
			}
			if(item.getType() == 1 ) {
				holder.desc.setText(R.string.system_task);		
			}
			if(item.getType()==2){
				holder.desc.setText(R.string.user_task);			
			}
			if(item.getType()==-1){
				holder.desc.setText("Unknow");		
			}
			String appName=CommonUtils.getNameByPackage(context, item.getPackageinfo());
			if(appName=="" || appName==null){
				holder.title.setText(item.getPackageinfo());			
			}else{
				holder.title.setText(appName);
			}
			holder.container.setTag(item);
			holder.title.setTag(position);
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
                   View ll=(View) arg0.getParent();
                   TextView rtv = (TextView) ll.findViewById(R.id.nowhite_list_item_text_name);
                   int pos=(Integer) rtv.getTag();  
                   initDrawable(pos);
                   notifyDataSetChanged();
                   WhiteListBean item =(WhiteListBean) arg0.getTag();
                   ((AppIgnoreListActivity) context).setAPP(item);
                   listener.add();
                  	
				}
			});
		}else{
			rowView = null;
		}
		return rowView;
	}
	
	public void initDrawable(int position) {
		try {
			if (iconCache.size()!=0) {
				iconCache.remove(position);
			}
		} catch (Exception e) {
		}
	}

	public void setListener(ModeActionListener listener) {
		this.listener = listener;
	}

}
