/*
 * Serves a list of ready-made View objects as ViewPager pages, using each view itself as its page
 * key.
 */
package com.fentedex.battery.model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerListAdapter extends PagerAdapter {
	private List pages;

	public PagerListAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the same view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page view must have no other parent at this point, since addView rejects a view that
		// is already attached.
		container.addView((View) pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
