/*
 * Serves a fixed list of prebuilt views to RankingActivity's ViewPager. Each page's view is also
 * its key: it is added to the container when instantiated and removed when destroyed.
 */
package com.fentedex.battery.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class RankingPagerAdapter extends PagerAdapter {
    final RankingActivity activity;

    /**
     * Kept as passed, not copied; every element must be a View, since each one is cast when added
     * or removed.
     */
    private List pages = null;

    RankingPagerAdapter(final RankingActivity activity, final List list) {
        this.activity = activity;
        pages = list;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        container.addView((View) pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }
}
