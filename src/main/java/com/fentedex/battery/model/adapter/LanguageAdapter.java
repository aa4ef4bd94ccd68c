/*
 * Lists language names from a string array and shows a marker icon only on the row whose position
 * equals the selected index. Each row keeps a LanguageViewHolder in its view tag, so recycled rows
 * skip the child view lookups.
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

public class LanguageAdapter extends BaseAdapter {

	private String[] languages;
	private Context context;
	/**
	 * Position of the marked row; a value outside 0..length-1 marks no row.
	 */
	private int selectedIndex;
 
	public LanguageAdapter(Context context ,String[] languages,int selectdIndex){
		this.languages = languages;
		this.context = context;
		this.selectedIndex = selectdIndex;
	}
	
	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public Object getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LanguageViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.language_item_layout, null);
			
			holder = new LanguageViewHolder(this);
			holder.label = (TextView)convertView.findViewById(R.id.txt_lang);
			holder.selectedIcon = (ImageView)convertView.findViewById(R.id.img_selected_lang);
			
			convertView.setTag(holder);
		}else{
			holder = (LanguageViewHolder)convertView.getTag();
		}
		
		// Both branches set visibility, so a recycled row drops the marker of its previous
		// position.
		if(selectedIndex == position){
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.selectedIcon.setVisibility(View.GONE);
		}
		
		holder.label.setText(languages[position]);
		
		return convertView;
	}
	
	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for visible rows to redraw.
	 * For example, changing it from 2 to 0 moves the marker from the third row to the first.
	 */
	public void setSelectIndex(int index){
		this.selectedIndex = index;
	}
}
