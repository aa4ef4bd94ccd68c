/*
 * Measures how far a finger drags upward while the scroll view is already at its bottom, and calls
 * the listener on release once that distance exceeds pullThreshold. Mode and listener can be
 * changed at any time. The drag count lives in fields that are reset on each down, up and cancel.
 */
package com.fentedex.battery.util.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.fentedex.battery.util.CommonUtils;

/**
 * A ScrollView that reports to its OnRefreshListener when, in PULL_FROM_END mode, the user drags
 * on past the end of the content and lets go.
 */
public class PullToRefreshScrollView extends ScrollView {
    private Mode mode = Mode.DISABLED;
    private OnRefreshListener onRefreshListener = null;
    private float lastY;
    private float pullDistance;
    private int pullThreshold;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = CommonUtils.dpToPx(context, 60);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Upward finger movement (y falling) adds to the pull, e.g. y from 500 to 380 adds
                // 120. Any move while content remains below resets the pull, so it must stay at
                // the end throughout.
                if (mode == Mode.PULL_FROM_END && !canScrollVertically(1)) {
                    pullDistance += lastY - ev.getY();
                } else {
                    pullDistance = 0;
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullDistance > pullThreshold && onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullDistance = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
