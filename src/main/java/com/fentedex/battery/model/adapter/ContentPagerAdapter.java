/*
 * Feeds a fragment pager from a list supplied by the caller, treating each element as a Fragment
 * page. Count and pages come straight from that list, which setContents must supply before the
 * pager queries it.
 */
package com.fentedex.battery.model.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ContentPagerAdapter extends FragmentPagerAdapter {
    private List contents = null;

    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public int getCount() {
        return contents.size();
    }

    public Fragment getItem(int position) {
        return (Fragment) contents.get(position);
    }

    public void setContents(List contents) {
        this.contents = contents;
    }
}
