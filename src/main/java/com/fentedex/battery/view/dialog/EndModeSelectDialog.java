/*
 * Lists saver modes so the user can choose a schedule's end mode. onCreate marks the current
 * choice and binds the list to a SaverModeAdapter over the same bean list.
 * EndModeItemClickListener then writes a new pick into powerMode and reports it through the
 * listener given to setListener.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.model.adapter.SaverModeAdapter;

import java.util.List;

/**
 * Lists saver modes for picking the schedule's end mode. The current pick is the bean whose
 * recordId equals powerMode.exceedModeId.
 */
public class EndModeSelectDialog extends Dialog {

    private ListView listView = null;
    private SaverModeAdapter adapter = null;
    /**
     * The adapter is built on this same list, so the item listener can index it by click position.
     */
    List<SaverModeBean> beans = null;
    SchedulePowerMode powerMode = null;
    EndModeChangeListener listener = null;

    private Context context;

    public EndModeSelectDialog(Context context, SchedulePowerMode mode, List<SaverModeBean> beans) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = context;
        this.powerMode = mode;
        this.beans = beans;
    }

    /**
     * The listener keeps only a reference to this dialog and reads its fields at click time, so
     * their being unset here does not matter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new EndModeItemClickListener(this);

    // Marks the bean matching the current end mode as selected
    private void updateSelection() {
        // If no bean matches, every bean ends with enabled false.
        for (SaverModeBean bean : beans) {
            if (bean.recordId == powerMode.exceedModeId) {
                bean.enabled = true;
            } else {
                bean.enabled = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_smartmodebytime);

        // The flags are set before the beans are handed to the adapter.
        updateSelection();

        adapter = new SaverModeAdapter(context, beans);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Needed before any pick that differs from the current one, since the item listener calls it
     * without a null check.
     */
    public void setListener(EndModeChangeListener listener) {
        this.listener = listener;
    }
}
