/*
 * A Gallery whose fling moves one item by turning the swipe direction into a D-pad key press,
 * ignoring velocity.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DetailGallery extends Gallery {

	private boolean isRightward(MotionEvent ev1, MotionEvent ev2) {
		if (ev2.getX() > ev1.getX()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A rightward finger move sends DPAD_LEFT; any other move, equal X included, sends DPAD_RIGHT.
	 * The fling is always reported as handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int key = isRightward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		return true;
	}

	protected DetailGallery() {
		super(null);
	}

	public DetailGallery(Context context) {
		super(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
