/*
 * Callback for reporting a newly selected tab position to a listener.
 */
package com.fentedex.battery.activity;

public interface TabChangeListener {
    public void onTabChange(final int position);
}
