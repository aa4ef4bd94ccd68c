/*
 * Updates RankingActivity's date caption and page dots when its ViewPager selects a page. Page 0
 * shows yesterday's date with the first dot highlighted, and page 1 shows today's date with the
 * second dot highlighted.
 */
package com.fentedex.battery.activity;

import android.support.v4.view.ViewPager;

import com.eightytechnology.battery.R;

import java.text.SimpleDateFormat;

class RankingPageListener implements ViewPager.OnPageChangeListener {
    final RankingActivity activity;

    RankingPageListener(final RankingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(final int position) {

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        // Positions other than 0 and 1 leave the caption and dots as they were.
        if (position == 0) {
            activity.timeText.setText(activity.getString(R.string.power_change)
                    + sf.format(Long.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000)));
            activity.pointOne.setImageResource(R.drawable.viewpage_dot_h);
            activity.pointTwo.setImageResource(R.drawable.viewpage_dot_l);

        } else if (position == 1) {
            activity.timeText.setText(activity.getString(R.string.power_change) + sf.format(Long.valueOf(System.currentTimeMillis())));
            activity.pointOne.setImageResource(R.drawable.viewpage_dot_l);
            activity.pointTwo.setImageResource(R.drawable.viewpage_dot_h);
        }

    }
}
