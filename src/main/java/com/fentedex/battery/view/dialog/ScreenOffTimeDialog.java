/*
 * Offers the values in IgnoredAppList.timeOptions as a single-choice list. onCreate wraps each
 * value in a TreeNode, checks the one equal to the screen_off_mode_time preference, and shows them
 * through a MinuteAdapter. A tap moves the check to the tapped row, passes its value to
 * ModeChangeListener.onChangeTime and closes the dialog. The preference itself is not written
 * here.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.model.adapter.MinuteAdapter;
import com.fentedex.battery.tree.TreeNode;
import com.fentedex.battery.util.IgnoredAppList;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenOffTimeDialog extends Dialog {

    private ListView listView = null;
    MinuteAdapter adapter = null;
    List items = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Clears every check first, so only the tapped row ends up checked.
            for (Iterator iter = items.iterator(); iter.hasNext(); ) {
                ((TreeNode) iter.next()).setCheckStatus(false);
            }
            TreeNode data = (TreeNode) items.get(position);
            data.setCheckStatus(true);
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.onChangeTime(((Integer) data.getContent()).intValue());
            ScreenOffTimeDialog.this.dismiss();
        }
    };

    ModeChangeListener listener = null;

    /**
     * Builds one node per option in the options' order, so list positions match indexes into
     * timeOptions. With no saved value the default is 10: if 10 is among the options, that row
     * starts checked. If the saved value is not among the options, no row is checked.
     */
    private void loadTimeOptions() {
        int age = SharedPrefsProvider.getLocalStatShared(context).getInt(
                "screen_off_mode_time", 10);
        for (int i = 0; i < IgnoredAppList.timeOptions.size(); i++) {
            TreeNode item = new TreeNode();
            Integer minute = (Integer) IgnoredAppList.timeOptions.get(i);
            if (minute.intValue() == age) {
                item.setCheckStatus(true);
                item.setContent(minute);
            } else {
                item.setCheckStatus(false);
                item.setContent(minute);
            }
            items.add(item);
        }
    }

    public void setListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartmodebytime);
        loadTimeOptions();
        adapter = new MinuteAdapter(context, items);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public ScreenOffTimeDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.context = context;
        // The list is created empty here and filled in onCreate.
        items = new ArrayList();
    }

}
