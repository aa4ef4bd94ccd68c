/*
 * Lets the user pick the saver mode stored as the outer mode of a ScheduleTimeMode. The caller
 * passes the schedule and a list of SaverModeBean. onCreate marks the mode whose recordId matches
 * the schedule's outer id and shows the list through a SaverModeAdapter. A tap writes the chosen
 * recordId back into that schedule, reports the display name and id through OuterModeListener, and
 * closes the dialog. The schedule and the list's enabled flags belong to the caller and are
 * changed in place.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.adapter.SaverModeAdapter;

import java.util.Iterator;
import java.util.List;

public class OuterModeDialog extends Dialog {

    private ListView listView = null;
    SaverModeAdapter adapter = null;
    List modes = null;
    ScheduleTimeMode scheduleTime = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            SaverModeBean data = adapter.getItem(position);
            data.enabled = true;
            // The choice is stored directly on the caller's ScheduleTimeMode; the listener call
            // below reads it back from there, so this must come first.
            scheduleTime.setOuter(data.recordId);
            for (Iterator iter = modes.iterator(); iter.hasNext(); ) {
                ((SaverModeBean) iter.next()).enabled = false;
            }
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.changeOuter(getModeName(data, position),
                        scheduleTime.getOuter());
            OuterModeDialog.this.dismiss();
        }
    };

    /**
     * sortOrder 1 always gives the default-mode string. sortOrder 0 names list positions 0 to 3
     * with fixed strings (prolong, general, sleep, default) and uses the bean's own name from
     * position 4 on. Any other sortOrder uses the bean's name. Example: sortOrder 0 at position 2
     * gives the sleep string; at position 5 it gives mode.name.
     */
    final String getModeName(SaverModeBean mode, int position) {
        String modeName = null;
        if (mode.sortOrder == 1)
            modeName = context.getString(R.string.default_mode);
        else if (mode.sortOrder == 0)
            switch (position) {
                case 0:
                    modeName = context.getString(R.string.prolong);
                    break;
                case 1:
                    modeName = context.getString(R.string.general);
                    break;
                case 2:
                    modeName = context.getString(R.string.sleep);
                    break;
                case 3:
                    modeName = context
                            .getString(R.string.default_mode);
                    break;
                default:
                    modeName = mode.name;
            }
        else
            modeName = mode.name;
        return modeName;
    }

    private long outerId = 0;

    OuterModeListener listener = null;

    public void setListener(OuterModeListener listener) {
        this.listener = listener;
    }

    /**
     * Enables exactly the modes whose recordId equals the schedule's outer id and clears the rest;
     * if no id matches, no mode is shown as selected.
     */
    private void selectOuterMode() {
        outerId = scheduleTime.getOuter();
        for (int i = 0; i < modes.size(); i++) {
            if (((SaverModeBean) modes.get(i)).recordId == outerId)
                ((SaverModeBean) modes.get(i)).enabled = true;
            else
                ((SaverModeBean) modes.get(i)).enabled = false;
        }
    }

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartmodebytime);
        // Runs before the adapter is built, so the first draw already shows the current outer
        // mode.
        selectOuterMode();
        adapter = new SaverModeAdapter(context, modes);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public OuterModeDialog(Context context, ScheduleTimeMode scheduleTime,
                           List modes) {
        super(context, R.style.ProcessCleanDialog);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.context = context;
        this.scheduleTime = scheduleTime;
        this.modes = modes;
    }

}
