/*
 * Maps flat list positions onto header and item rows by walking the section counts from the first
 * section on every lookup, then passes each row to the subclass's per-section methods.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fentedex.battery.view.SectionAdapter;

/**
 * ListAdapter over sections: each section is a header row followed by its items. Positions are
 * worked out from the section counts on every call, so notifyDataSetChanged is all a change needs.
 */
public abstract class BaseSectionAdapter extends BaseAdapter implements SectionAdapter {

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        // Each section adds one header row plus its items, so counts 2 and 3 give 3 + 4 = 7 rows.
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        // With counts 2 and 3, position 4 passes section 0 (end 3) and stops in section 1 (end 7);
        // a position past the last row gives -1.
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * The item's position inside its section, or -1 for the section header.
     */
    private int getPositionInSection(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position < end) {
                // In that example position 4 gives 4 - 3 - 1 = 0, the first item, and position 3,
                // the header, gives -1; a position past the end also gives -1, so isSectionHeader
                // reports it as a header.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    @Override
    public boolean isSectionHeader(int position) {
        return getPositionInSection(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        // For a header row this passes position -1 to the subclass.
        return getItem(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Items use type 0 and headers 1 plus their own header type, so the list does not recycle
        // a header view as an item view.
        return isSectionHeader(position) ? 1 + getSectionHeaderViewType(getSectionForPosition(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSection(position), convertView, parent);
    }
}
