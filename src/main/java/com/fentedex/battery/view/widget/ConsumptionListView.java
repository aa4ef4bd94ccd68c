/*
 * A ListView whose height is measured in AT_MOST mode (Integer.MIN_VALUE) with a large bound, so
 * it grows to fit all its rows instead of scrolling.
 */
package com.fentedex.battery.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ConsumptionListView extends ListView {
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }

    protected ConsumptionListView() {
        super(null);
    }

    public ConsumptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
