/*
 * Plain holder of icon, title, description and container views, without behavior.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	
	ImageView icon;
	
	TextView title;
	
	TextView desc;
	
	View container;

}
