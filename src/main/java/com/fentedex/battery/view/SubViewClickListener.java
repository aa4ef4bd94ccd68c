package com.fentedex.battery.view;

import android.view.View;

/**
 * Callback for clicks on a sub view of a section list item.
 * <p/>
 * The SectionAdapter is passed as parameter so the callback can access it.
 */
public interface SubViewClickListener {
    /**
     * position is the adapter position of the item whose sub view was clicked.
     */
    void onSubViewClicked(View v, SectionAdapter adapter, int position);
}
