/*
 * Backs a list of weekday rows with checkboxes from a boolean array kept by reference, so changes
 * the owner makes to that array show up on the next notifyDataSetChanged.
 */
package com.fentedex.battery.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class WeekdayAdapter extends BaseAdapter {

	private Context context = null;

	private boolean[] checked = null;

	public WeekdayAdapter(Context context, boolean[] selectedIndexs) {
		this.checked = selectedIndexs;
		this.context = context;
	}

	/**
	 * One row per array entry; weekday labels exist only for positions 0 to 6.
	 */
	public int getCount() {
		return checked.length;
	}

	public Boolean getItem(int arg0) {
		return Boolean.valueOf(checked[arg0]);
	}

	public long getItemId(int arg0) {
		return 0L;
	}

	/**
	 * Reuses convertView when given, otherwise inflates the row layout. Position 0 is Monday
	 * through position 6 Sunday; a row at any other position gets no label set and keeps whatever
	 * text its view already had.
	 */
	public View getView(int position, View convertView, ViewGroup arg2) {
		View v = convertView;
		if (v == null) {
			// The string is the value of Context.LAYOUT_INFLATER_SERVICE.
			v = ((LayoutInflater) this.context.getSystemService("layout_inflater"))
					.inflate(R.layout.dialog_multichoice_item, null);
		}
		TextView nameText = (TextView) v.findViewById(R.id.contact_name);
		CheckBox chkSelect = (CheckBox) v.findViewById(R.id.chk_selectone);
		chkSelect.setChecked(this.checked[position]);

		switch (position) {
		case 0:
			nameText.setText(R.string.monday);
			break;
		case 1:
			nameText.setText(R.string.tuesday);
			break;
		case 2:
			nameText.setText(R.string.wednesday);
			break;
		case 3:
			nameText.setText(R.string.thursday);
			break;
		case 4:
			nameText.setText(R.string.friday);
			break;
		case 5:
			nameText.setText(R.string.saturday);
			break;
		case 6:
			nameText.setText(R.string.sunday);
			break;
		}

		return v;
	}
}
