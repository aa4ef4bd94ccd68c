/*
 * Makes a GridView lay out all of its rows, so its height grows with its items when it sits inside
 * a scrolling parent.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView inside a list: it measures all its rows, so it shows at full height.
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes GridView measure every row; shifting by 2 keeps
        // the size inside the 30 bits that a MeasureSpec leaves after its two mode bits.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
