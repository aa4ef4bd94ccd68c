/*
 * Edits the weekdays of a ScheduleTimeMode as a multi-choice list. onCreate parses the schedule's
 * weekday string into a seven-entry boolean array that is shared with the WeekdayAdapter. Each tap
 * toggles one entry, writes the re-encoded string back into the schedule and reports it through
 * WeekdayListener. The dialog stays open after a tap, so several days can be changed in one visit.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.util.ScheduleModeUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekdayDialog extends Dialog {

	ScheduleTimeMode scheduleTime = null;

	WeekdayAdapter adapter = null;

	/**
	 * Replaced in onCreate by the parsed array, which the adapter then shares.
	 */
	boolean[] selected = new boolean[7];

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// at least one weekday has to stay selected
			if (selected[position]) {
				boolean noSelect = true;
				for (int i = 0; i < selected.length; i++) {
					if ((i != position) && (selected[i])) {
						noSelect = false;
						break;
					}
				}
				if (noSelect) {
					Toast.makeText(getContext(), R.string.select_one_day, Toast.LENGTH_LONG)
							.show();
					return;
				}
			}
			// Writes into the same array the adapter reads, so the refresh below shows the new
			// state.
			selected[position] = (selected[position] ? false : true);
			scheduleTime.setWeekdays(formatWeekdays(selected));
			adapter.notifyDataSetChanged();
			if (listener != null)
				listener.changeChoiceDialog(
						ScheduleModeUtil.ScheduleTextWeek(context,
								scheduleTime), scheduleTime.getWeekdays());
		}
	};

	WeekdayListener listener = null;

	public void setListener(WeekdayListener listener) {
		this.listener = listener;
	}

	/**
	 * Encodes checked indexes 0 to 6 as day numbers 1 to 7, joined by commas with no trailing
	 * comma. Monday, Wednesday and Friday checked gives "1,3,5"; nothing checked gives an empty
	 * string.
	 */
	private String formatWeekdays(boolean[] checked) {
		List weekList = new ArrayList();
		for (int i = 0; i < 7; i++)
			if (checked[i])
				weekList.add(Integer.valueOf(i + 1));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < weekList.size(); i++)
			if (i == weekList.size() - 1)
				sb.append(weekList.get(i));
			else
				sb.append(((Integer) weekList.get(i)).intValue() + ",");
		return sb.toString();
	}

	/**
	 * Decodes the same format: "1,3,5" sets indexes 0, 2 and 4. Each entry must be a number from 1
	 * to 7; an empty string or any other value throws.
	 */
	private boolean[] parseWeekdays(ScheduleTimeMode scheduleTime) {
		boolean[] selected = { false, false, false, false, false, false, false };
		String[] weekdays = scheduleTime.getWeekdays().split(",");
		for (int i = 0; i < weekdays.length; i++)
			selected[(Integer.valueOf(weekdays[i]).intValue() - 1)] = true;
		return selected;
	}

	Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_smartweek);
		selected = parseWeekdays(scheduleTime);
		adapter = new WeekdayAdapter(getContext(), selected);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public WeekdayDialog(Context context, ScheduleTimeMode scheduleTime) {
		super(context, R.style.ProcessCleanDialog);
		this.context = context;
		this.scheduleTime = scheduleTime;
	}

}
