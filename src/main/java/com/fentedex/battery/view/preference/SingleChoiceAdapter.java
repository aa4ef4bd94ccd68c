/*
 * List adapter for the single-choice dialog: each row shows an item text, an optional summary and
 * a selected or unselected icon. Only the row whose position equals selectedIndex gets the
 * selected icon. setCheckedIndex moves the mark, but the caller must call notifyDataSetChanged for
 * the rows to redraw.
 */
package com.fentedex.battery.view.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightytechnology.battery.R;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {
    /**
     * Position of the marked row; -1 or an out-of-range value marks no row.
     */
    private int selectedIndex = 0;
    private List items;
    private List summaries;
    private Context context;

    public SingleChoiceAdapter(Context context, List items, List summaries, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.summaries = summaries;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * Rows are addressed only by position, so no item object or stable id is provided.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Positions past the end of items or summaries count as missing, and the matching text view is
     * hidden.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharSequence item = null;
        CharSequence summary = null;

        if (items != null)
            item = items.size() > position ? (CharSequence) items.get(position) : null;

        if (summaries != null)
            summary = summaries.size() > position ? (CharSequence) summaries.get(position) : null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_choice_layout, null);
        }

        TextView summaryTV1 = (TextView) convertView.findViewById(R.id.summary1);
        if (item == null) {
            summaryTV1.setVisibility(View.GONE);
        } else {
            summaryTV1.setText(item);
        }

        TextView summaryTV2 = (TextView) convertView.findViewById(R.id.summary2);

        if (summary == null) {
            summaryTV2.setVisibility(View.GONE);
        } else {
            summaryTV2.setText(summary);
        }
        ImageView flagImg = (ImageView) convertView.findViewById(R.id.image_flag);
        // At most one position can equal selectedIndex, so at most one row shows the selected
        // icon.
        if (position == selectedIndex) {
            flagImg.setImageResource(R.drawable.selected);
        } else {
            flagImg.setImageResource(R.drawable.unselected);
        }

        return convertView;
    }

    public void setCheckedIndex(int index) {
        this.selectedIndex = index;
    }

}
