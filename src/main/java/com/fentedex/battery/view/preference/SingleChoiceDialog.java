/*
 * Dialog listing items where a tap picks one and closes the dialog, used by
 * LionShoutDialogPreference in single-choice mode. The constructor copies items and summaries into
 * lists and keeps the preselected index. onCreate builds a SingleChoiceAdapter that marks that
 * row. A tap stores the position, updates the adapter and dismisses, and the owner's dismiss
 * listener then reads getCheckedIndex. If the dialog closes without a tap, the initial index is
 * kept, which may be -1.
 */
package com.fentedex.battery.view.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.util.ListViewHeightUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleChoiceDialog extends Dialog {
    public static boolean flag = false;
    List items;
    Context context;
    SingleChoiceAdapter adapter;
    private List summaries;
    private String title;
    /**
     * Starts as the preselected index passed in, -1 when none, and changes only when a row is
     * tapped.
     */
    private int checkedIndex;
    private ListViewHeightUtil listViewHeightUtil;
    private PBApplication app;

    public SingleChoiceDialog(Context context, CharSequence[] items, CharSequence[] summaries, int checkedIndex, String title) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.items = new ArrayList();
        for (CharSequence i : items) {
            this.items.add(i);
        }

        this.summaries = new ArrayList();
        if (summaries != null)
            for (CharSequence s : summaries) {
                this.summaries.add(s);
            }

        this.title = title;
        this.checkedIndex = checkedIndex;

        // If the context is not an Activity, or its application is not a PBApplication, app stays
        // null. The exception is printed and construction continues.
        try {
            Activity activity = (Activity) context;
            app = (PBApplication) activity.getApplication();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the owner's dismiss listener to learn which row was chosen.
     */
    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listViewHeightUtil = new ListViewHeightUtil();
        setContentView(R.layout.dialog_layout);

        ListView listView = (ListView) this.findViewById(R.id.dialog_list);
        adapter = new SingleChoiceAdapter(context, items, summaries, checkedIndex);
        listView.setAdapter(adapter);
        TextView title_tv = (TextView) this.findViewById(R.id.dialog_title);
        title_tv.setText(title);
        listView.setOnItemClickListener(itemClickListener);
        listViewHeightUtil.setListViewHeightBasedOnChildrenNumber(listView, 8);

    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

            // Set before dismissing, so the dismiss listener sees the new choice.
            checkedIndex = position;
            adapter.setCheckedIndex(checkedIndex);
            adapter.notifyDataSetChanged();

            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String value = items.get(position).toString();

            // Dismissing fires the owner's dismiss listener, which saves the value for this
            // position.
            SingleChoiceDialog.this.dismiss();

        }
    };
}
