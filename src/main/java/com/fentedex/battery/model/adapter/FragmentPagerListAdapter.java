/*
 * Supplies a fixed list of Fragment objects as the pages of a ViewPager, one page for each list
 * element, in list order.
 */
package com.fentedex.battery.model.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPagerListAdapter extends FragmentPagerAdapter  {
	private List fragments;
	
	public FragmentPagerListAdapter(FragmentManager fm, List fragments,Context context) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every page as changed on
		// notifyDataSetChanged, so it re-instantiates its pages from the current list instead of
		// keeping the old positions.
		return PagerListAdapter.POSITION_NONE;
	}

}
