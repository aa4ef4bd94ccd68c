/*
 * Lets the user pick a saver mode from a caller-supplied list of SaverModeBean. onCreate first
 * marks the mode whose recordId equals the stored screen_off_mode_id preference, then shows the
 * list through a SaverModeAdapter. A tap makes the tapped mode the only enabled one, reports its
 * display name and recordId through ModeChangeListener.onChangeMode, and closes the dialog. The
 * dialog never writes the preference itself; saving the choice is left to the listener.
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
import com.fentedex.battery.model.adapter.SaverModeAdapter;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.util.Iterator;
import java.util.List;

public class SaverModeDialog2 extends Dialog {

    private ListView listView = null;
    SaverModeAdapter adapter = null;
    List modes = null;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Clearing every flag before setting the tapped one leaves exactly one mode enabled.
            for (Iterator iter = modes.iterator(); iter.hasNext(); ) {
                ((SaverModeBean) iter.next()).enabled = false;
            }
            SaverModeBean data = adapter.getItem(position);
            data.enabled = true;
            adapter.notifyDataSetChanged();
            if (listener != null)
                listener.onChangeMode(getModeName(data, position),
                        data.recordId);
            SaverModeDialog2.this.dismiss();
        }
    };

    /**
     * sortOrder 1 gives the default-mode string. With sortOrder 0, positions 0 to 3 map to the
     * prolong, general, sleep and default strings, and later positions use mode.name. Other sort
     * orders use mode.name. Example: sortOrder 0 at position 1 yields the general string.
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

    private long selectedModeId = 0;

    ModeChangeListener listener = null;

    public void setListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when the preference key exists; without it the enabled flags stay as the caller
     * set them. When the key is present, exactly the modes whose recordId equals the stored id
     * become enabled, and a stored id matching no mode leaves none enabled.
     */
    private void selectCurrentMode() {
        if (SharedPrefsProvider.getLocalStatShared(context).contains(
                "screen_off_mode_id")) {
            selectedModeId = SharedPrefsProvider.getLocalStatShared(context)
                    .getLong("screen_off_mode_id", 0);
            for (int i = 0; i < modes.size(); i++) {
                if (((SaverModeBean) modes.get(i)).recordId == selectedModeId)
                    ((SaverModeBean) modes.get(i)).enabled = true;
                else
                    ((SaverModeBean) modes.get(i)).enabled = false;
            }
        }
    }

    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smartmodebytime);
        selectCurrentMode();
        adapter = new SaverModeAdapter(context, modes);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public SaverModeDialog2(Context context, List modes) {
        super(context, R.style.ProcessCleanDialog);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.context = context;
        this.modes = modes;
    }

}
