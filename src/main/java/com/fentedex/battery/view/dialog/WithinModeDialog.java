/*
 * Lets the user pick the saver mode stored as the within mode of a ScheduleTimeMode. onCreate
 * marks the mode whose recordId matches the schedule's within id and shows the caller's list
 * through a SaverModeAdapter. A tap stores the tapped recordId in that schedule, reports the
 * display name and stored id through WithinModeListener, and closes the dialog. The schedule and
 * the mode list belong to the caller and are changed in place.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.adapter.SaverModeAdapter;

import java.util.Iterator;
import java.util.List;

public class WithinModeDialog extends Dialog {
	
	private ListView listView = null;
	SaverModeAdapter adapter = null;
	List modes = null;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			SaverModeBean data = adapter.getItem(position);
			data.enabled = true;
			// The listener call below reads the id back from the schedule, so this must come
			// before it.
			scheduleTime.setWithin(data.recordId);
			for ( Iterator iter = modes.iterator(); iter.hasNext(); )
				((SaverModeBean) iter.next()).enabled = false;
			adapter.notifyDataSetChanged();
			if ( listener != null )
				listener.changeWithin(getModeName(data, position), scheduleTime.getWithin());
			WithinModeDialog.this.dismiss();
		}
	};
	
	/**
	 * sortOrder 1 yields the default-mode string. sortOrder 0 names positions 0 to 3 as prolong,
	 * general, sleep and default, and uses mode.name beyond them. Other sort orders use mode.name.
	 * Example: sortOrder 0 at position 0 gives the prolong string.
	 */
	final String getModeName(SaverModeBean mode, int position) {
		String modeName = null;
		if ( mode.sortOrder == 1 )
			modeName = context.getString(R.string.default_mode);
		else if ( mode.sortOrder == 0 )
			switch( position ) {
			case 0: modeName = context.getString(R.string.prolong); break;
			case 1: modeName = context.getString(R.string.general); break;
			case 2: modeName = context.getString(R.string.sleep); break;
			case 3: modeName = context.getString(R.string.default_mode); break;
			default: modeName = mode.name;
			}
		else
			modeName = mode.name;
		return modeName;
	}
	
	private long withinId = 0;
	ScheduleTimeMode scheduleTime;
	
	WithinModeListener listener = null;
	
	public void setListener(WithinModeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only modes whose recordId equals the within id become enabled; if none matches, no mode is
	 * shown as selected.
	 */
	private void selectWithinMode() {
		withinId = scheduleTime.getWithin();
		for ( int i = 0; i < modes.size(); i++ ) {
			if ((( SaverModeBean )modes.get(i)).recordId == withinId )
				(( SaverModeBean )modes.get(i)).enabled = true;
			else
				(( SaverModeBean )modes.get(i)).enabled = false;
		}
	}
	
	private Context context;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smartmodebytime);
		selectWithinMode();
		adapter = new SaverModeAdapter(context, modes);
		listView = (ListView)findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	public WithinModeDialog(Context context, ScheduleTimeMode scheduleTime, List modes) {
		super(context, R.style.ProcessCleanDialog);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.context = context;
		this.scheduleTime = scheduleTime;
		this.modes = modes;
	}

}
