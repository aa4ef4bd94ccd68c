/*
 * Receives the view whose end-pull went past its threshold on release.
 */
package com.fentedex.battery.util.pull2refresh;

/**
 * Called when the user pulls the view past the end of its content.
 */
public interface OnRefreshListener {
    void onRefresh(PullToRefreshScrollView refreshView);
}
