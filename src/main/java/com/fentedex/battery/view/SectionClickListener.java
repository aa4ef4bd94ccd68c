package com.fentedex.battery.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for section lists; implementations handle section clicks in onSectionClick().
 */
public abstract class SectionClickListener implements AdapterView.OnItemClickListener {

    /**
     * Concrete subclasses must implement this and also onItemClick, which this class leaves
     * abstract.
     */
    public abstract void onSectionClick(AdapterView<?> parent, View view, int position, long id);
}
