/*
 * List adapter for the multi-choice dialog: each row shows an item text, an optional summary and a
 * checked or unchecked icon. The checked-state list is the same list MultiChoiceDialog passes in.
 * As a result, check and uncheck change the state that the dialog later reads in
 * getCheckedIndexes. Rows show a change only after notifyDataSetChanged.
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

public class MultiChoiceAdapter extends BaseAdapter {
    /**
     * One Boolean per item, at the same positions as items, and shared with the owning dialog.
     */
    private List checkedStates;
    private List items;
    private List summaries;
    private Context context;

    public MultiChoiceAdapter(Context context, List items, List summaries, List checkedStates) {
        this.context = context;
        this.items = items;
        this.summaries = summaries;
        this.checkedStates = checkedStates;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list and does not refresh the rows
     * by itself.
     */
    public void check(int index) {
        checkedStates.set(index, true);
    }

    public boolean getCheckedStatus(int index) {
        return ((Boolean) checkedStates.get(index)).booleanValue();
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
     * Positions past the end of summaries or checkedStates count as missing. A shorter or empty
     * summaries list therefore gives later rows no summary and leaves them unchecked.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharSequence item = null;
        CharSequence summary = null;
        boolean checked = false;
        if (items != null)
            item = items.size() > position ? (CharSequence) items.get(position) : null;

        if (summaries != null)
            summary = summaries.size() > position ? (CharSequence) summaries.get(position) : null;

        if (checkedStates != null)
            checked = checkedStates.size() > position ? (Boolean) checkedStates.get(position) : false;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.multiple_choicce_layout, null);
        }

        TextView summaryTV1 = (TextView) convertView.findViewById(R.id.summary1);
        // A missing text hides its view rather than showing it empty.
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
        // The icon reflects the Boolean for this position at the moment the row is drawn.
        if (checked) {

            flagImg.setImageResource(com.facebook.ads.R.drawable.abc_ic_menu_share_mtrl_alpha);
        } else {
            flagImg.setImageResource(R.drawable.unchecked);
        }

        return convertView;
    }

    public void uncheck(int index) {
        checkedStates.set(index, false);
    }
}
