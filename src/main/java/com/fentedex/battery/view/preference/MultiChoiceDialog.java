/*
 * Dialog listing items with toggleable check marks, used by LionShoutDialogPreference in
 * multi-choice mode. The constructor copies items and summaries into lists and turns the
 * preselected index list into one Boolean per item. onCreate hands those same lists to a
 * MultiChoiceAdapter, and each row tap flips that row's Boolean. The owner reads the result
 * through getCheckedIndexes once the dialog is dismissed.
 */
package com.fentedex.battery.view.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.util.ListViewHeightUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceDialog extends Dialog {
    MultiChoiceAdapter adapter;
    private List summaries;
    private List items;
    private List checkedStates;
    private String title;
    private Context context;
    private ListViewHeightUtil listViewHeightUtil;

    public MultiChoiceDialog(Context context, CharSequence[] items, CharSequence[] summaries, List check, String title) {
        super(context, R.style.ProcessCleanDialog);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;

        this.items = new ArrayList();
        // items must not be null, while summaries may be null and then gives an empty list.
        for (CharSequence c : items) {
            this.items.add(c);
        }

        this.summaries = new ArrayList();
        if (summaries != null)
            for (CharSequence c : summaries) {
                this.summaries.add(c);
            }

        // Example: 3 items with check [0,2] gives [true,false,true]. Indexes such as -1, or past
        // the end, are ignored because only 0 to size-1 are tested. contains(i) boxes i to an
        // Integer, so it matches lists of Integers.
        this.checkedStates = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            if (check.contains(i)) {
                this.checkedStates.add(true);
            } else {
                this.checkedStates.add(false);
            }
        }
        this.title = title;

    }

    /**
     * Returns the positions whose state is true, in ascending order; [true,false,true] gives
     * [0,2].
     */
    public List getCheckedIndexes() {
        List l = new ArrayList();
        for (int i = 0; i < checkedStates.size(); i++) {
            if ((Boolean) checkedStates.get(i)) {
                l.add(i);
            }
        }
        return l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViewHeightUtil = new ListViewHeightUtil();
        setContentView(R.layout.dialog_layout);

        ListView listView = (ListView) this.findViewById(R.id.dialog_list);
        // The adapter gets the same list objects, so its toggles land directly in checkedStates.
        adapter = new MultiChoiceAdapter(context, items, summaries, checkedStates);
        listView.setAdapter(adapter);
        TextView title_tv = (TextView) this.findViewById(R.id.dialog_title);
        title_tv.setText(title);
        listView.setOnItemClickListener(itemClickListener);

        listViewHeightUtil.setListViewHeightBasedOnChildrenNumber(listView, 8);
    }

    /**
     * Each tap flips the row's state, and the refresh redraws its icon. The dialog stays open, so
     * several rows can be changed.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (adapter.getCheckedStatus(position)) {
                adapter.uncheck(position);
            } else {
                adapter.check(position);
            }
            adapter.notifyDataSetChanged();

        }
    };

}
