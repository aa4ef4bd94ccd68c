/*
 * Sorts AppProcessInfo entries by ratio from highest to lowest, so the largest ratio comes first;
 * equal ratios compare as 0.
 */
package com.fentedex.battery.background;

import com.fentedex.battery.bean.AppProcessInfo;

import java.util.Comparator;

class PowerBeanComparator
        implements Comparator<AppProcessInfo> {
    final SystemEventMonitor owner;

    PowerBeanComparator(SystemEventMonitor paramSystemEventMonitor) {
        this.owner = paramSystemEventMonitor;
    }

    public int compare(AppProcessInfo lhs, AppProcessInfo rhs) {
        if (lhs.ratio > rhs.ratio)
            return -1;
        else if (lhs.ratio < rhs.ratio)
            return 1;
        else
            return 0;
    }
}
