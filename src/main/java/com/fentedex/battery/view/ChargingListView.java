/*
 * A ListView that decides, for each gesture, whether the finger is moving sideways or up and down,
 * and lets only the vertical case reach normal list handling. onTouchEvent records the down point
 * and resets the decision. resolveDirection turns movement past the touch slop into
 * scrollDirection. After a gesture is marked horizontal, its remaining events are returned as
 * unhandled.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ChargingListView extends ListView {

	// 0: undecided, 1: horizontal drag (ignored), 2: vertical drag
	public int scrollDirection = 0;
	private float downY;
	private float downX;
	private boolean isVerticalDrag = false;
	private int touchSlop;

	public ChargingListView(Context context) {
		super(context);
		initTouchSlop();
	}

	public ChargingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	public ChargingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop();
	}

	private void initTouchSlop() {
		// The scaled paging slop is the distance a finger must move before resolveDirection picks
		// a direction.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
	}

	/**
	 * xDiff keeps its sign, so only a rightward move past the slop counts as horizontal; yDiff is
	 * absolute. Vertical is tested second and wins when both pass. With slop 16, a move of +20, +5
	 * gives 1, while -30, +5 gives neither and stays 0. Once a direction is chosen, the reference
	 * point moves to the current position.
	 */
	private void resolveDirection(float x, float y) {
		final int xDiff = (int) (x - downX);
		final int yDiff = (int) Math.abs(y - downY);

		boolean isHorizontalDrag = false;
		if (xDiff > touchSlop) {
			isHorizontalDrag = true;
		}
		boolean isVerticalMove = false;
		if (yDiff > touchSlop) {
			isVerticalMove = true;
		}

		if (isHorizontalDrag) {
			scrollDirection = 1;
			downX = x;
			downY = y;
			isVerticalDrag = false;
		}
		if (isVerticalMove) {
			scrollDirection = 2;
			downX = x;
			downY = y;
			isVerticalDrag = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		// This runs before the switch, so while the value is 1 every event is declined,
		// except ACTION_DOWN, which starts a new gesture.
		if (scrollDirection == 1 && (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
			return false;
		}

		// The switch compares the unmasked action, so multi-touch pointer actions, which carry a
		// pointer index, match no case and go straight to super. Moves that are still undecided
		// also reach super.
		switch (action) {
		case MotionEvent.ACTION_CANCEL:
			scrollDirection = 0;
			break;
		// A new gesture clears the last decision and records where it starts.
		case MotionEvent.ACTION_DOWN:
			scrollDirection = 0;
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollDirection == 0) {
				resolveDirection(x, y);
			} else if (scrollDirection == 1) {
				return false;
			} else if (scrollDirection == 2) {
				return super.onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			scrollDirection = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

}
