package com.fentedex.battery.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The general interface that defines how the data is represented. This is implemented very similar to an ordinary list
 * adapter.
 */
public interface SectionAdapter {

    /**
     * @param position The position in the adapter.
     * @return Return true in this method if the view at the position is a section header.
     */
    boolean isSectionHeader(int position);

    /**
     * @param position The position in the adapter.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will eventually be attached to.
     * @return A view corresponding to the data at the specified position.
     */
    View getSectionHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * @param position The position of the item within the adapter's data set of the item whose view type we want.
     * @return An integer representing the type of the section header view.
     */
    int getSectionHeaderViewType(int position);

    /**
     * @return Returns the <code>SubViewClickListener</code> of this <code>SectionAdapter</code>
     */
    SubViewClickListener getOnSubViewClickListener();


    /**
     * The number of items in the data set represented by this Adapter.
     */
    int getCount();

    /**
     * The index of the section header for the entry at position.
     */
    int getSectionForPosition(int position);


    /**
     * @return The res ID of the clickable sub view.
     */
    int getClickSubViewResId();
}
