/*
 * Lists saver modes from a SaverModeBean list, one row each, marking enabled modes as selected.
 * The first four positions always show fixed built-in labels and images whatever their bean names
 * are; later positions show the bean's own name with the custom-mode image. A row whose name
 * equals the localized add-mode string becomes the add entry, with its edit text hidden.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.view.dialog.SaverModeEditListener;

import java.util.List;

public class SaverModeAdapter extends BaseAdapter {
	private List modes = null;
	private Context context = null;

	private SaverModeListener listener = null;

	private SaverModeEditListener editView = null;

	public SaverModeAdapter(Context context, List modes) {
		super();
		this.modes = modes;
		this.context = context;
	}

	/**
	 * A null list counts as empty; getView still expects a bean at each position.
	 */
	public int getCount() {
		return modes != null ? modes.size() : 0;
	}

	public SaverModeBean getItem(int position) {
		return modes != null ? (SaverModeBean) modes.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SaverModeBean bean = getItem(position);
		LayoutInflater inflater = null;
		if (convertView == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.save_mode_item, null);
		}

		final TextView selectedIcon = (TextView) convertView
				.findViewById(R.id.selected_icon);
		// Set on every bind so a recycled row takes the current bean's state; the add entry
		// overrides it below.
		if (bean.enabled) {
			selectedIcon.setBackgroundResource(R.drawable.selected);
		} else {
			selectedIcon.setBackgroundResource(R.drawable.unselected);
		}

		TextView txtEdit = (TextView) convertView.findViewById(R.id.txt_edit);
		// Matched by localized text, so the add entry's bean name must equal the current locale's
		// string.
		if (bean.name.equals(context.getString(R.string.activity_mode_add))) {
			selectedIcon.setBackgroundResource(com.facebook.ads.R.drawable.abc_btn_borderless_material);
			txtEdit.setVisibility(View.GONE);
		} else {
			txtEdit.setVisibility(View.VISIBLE);
		}

		TextView modeName = (TextView) convertView.findViewById(R.id.mode_name);
		ImageView modeImg = (ImageView) convertView.findViewById(R.id.mode_img);
         // Labels come from the position, not the bean: position 2 always shows the sleep label,
         // while position 5 shows bean.name.
         switch(position){
         case 0:
        	 modeName.setText(R.string.prolong);
        	 modeImg.setImageResource(R.drawable.mode_prolong);
        	 break;
         case 1:
        	 modeName.setText(R.string.general);
        	 modeImg.setImageResource(R.drawable.mode_general);
        	 break;
         case 2:
        	 modeName.setText(R.string.sleep);
        	 modeImg.setImageResource(R.drawable.mode_sleep);
        	 break;
         case 3:
        	 modeName.setText(R.string.default_mode);
        	 modeImg.setImageResource(R.drawable.mode_default);
        	 break;
         default:
        	 modeName.setText(bean.name);
        	 modeImg.setImageResource(R.drawable.mode_customize);
        	 break;
         }

		TextView modeDesc = (TextView) convertView.findViewById(R.id.mode_desc);
		// A recordId of -2 skips copying the description; the view is hidden in both branches.
		if (bean.recordId != -2) {
			modeDesc.setVisibility(View.GONE);
			modeDesc.setText(bean.description);
		} else {
			modeDesc.setVisibility(View.GONE);
		}

		RelativeLayout edit_icon = (RelativeLayout) convertView
				.findViewById(R.id.edit_icon);
		// Edit and delete controls are hidden on every bind.
		edit_icon.setVisibility(View.GONE);

		RelativeLayout delete_icon = (RelativeLayout) convertView
				.findViewById(R.id.delete_icon);
		delete_icon.setVisibility(View.GONE);
		return convertView;
	}
}
