/*
 * Provides an empty placeholder page: the fragment only inflates blank_layout with no parent root,
 * and holds no state, arguments or listeners.
 */
package com.fentedex.battery.activity.center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eightytechnology.battery.R;

public class BlankFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.blank_layout, null);
		return view;
	}
}
