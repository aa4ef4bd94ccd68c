/*
 * Orders AppEntry objects by maxValue, highest first. It never returns 0, so entries with equal
 * values are still treated as different.
 */
package com.fentedex.battery.activity;

import com.fentedex.battery.bean.AppEntry;

import java.util.Comparator;

public class RankComparator implements Comparator<AppEntry> {

    @Override
    public int compare(final AppEntry lhs, final AppEntry rhs) {
        if (lhs.maxValue < rhs.maxValue) {
            return 1;
        }
        return -1;
    }
}
