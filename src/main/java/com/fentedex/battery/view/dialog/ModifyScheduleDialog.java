/*
 * Confirms saving an edited time schedule. On OK it loads the stored schedule by id, puts the new
 * start and end times and the within and outer values into the caller's mode, and keeps the stored
 * start mode, end mode and selected flag. It updates the schedule unless start equals end. A save
 * or a cancel finishes the edit activity, while a time conflict only closes the dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.EditScheduleByTimeActivity;
import com.fentedex.battery.bean.ScheduleTimeMode;

public class ModifyScheduleDialog extends Dialog implements android.view.View.OnClickListener {
    private long modeId;
    private Context context;
    private EditScheduleByTimeActivity activity;
    private ScheduleTimeMode mode;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    private long within;
    private long outer;
    IBatteryService dao = null;

    public ModifyScheduleDialog(Context context, final long modeId, final EditScheduleByTimeActivity activity, final ScheduleTimeMode mode,
                                final int startHour, final int startMin, final int endHour, final int endMin, final long within, final long outer ,IBatteryService dao) {

        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.modeId = modeId;
        this.activity = activity;
        this.mode = mode;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.within = within;
        this.outer = outer;
        this.dao = dao;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                try {
                    // The stored copy supplies the fields this dialog does not edit, so the start
                    // and end mode picks and the selection flag survive the update.
                    ScheduleTimeMode mode1 = dao.findScheduleTimeMode(modeId);
                    // These writes land on the caller's object before the conflict check, so it
                    // holds the new times even when nothing is saved.
                    mode.setStarthour(startHour);
                    mode.setStartmin(startMin);
                    mode.setEndhour(endHour);
                    mode.setEndmin(endMin);
                    mode.setStartmode(mode1.getStartmode());
                    mode.setEndmode(mode1.getEndmode());
                    mode.setSelected(mode1.isSelected());
                    mode.setWithin(within);
                    mode.setOuter(outer);
                    // Only identical times are rejected: 22:00 to 22:00 shows the conflict toast,
                    // while 22:00 to 06:00 passes because no ordering is checked.
                    if (mode.getStarthour() == mode.getEndhour() && mode.getStartmin() == mode.getEndmin()) {
                        Toast.makeText(context, R.string.time_conflict, Toast.LENGTH_LONG).show();
                        // The activity is not finished here, so the user stays on the edit screen.
                        dismiss();
                    } else {
                        dao.updateScheduleTimeMode(mode);
                        dismiss();
                        activity.finish();
                    }

                } catch (Exception e) {
                    // An exception thrown before dismiss leaves the dialog open and is only
                    // printed.
                    e.printStackTrace();
                }
                break;
            case R.id.cancel_button:
                // Cancel leaves the edit screen as well, with nothing written to the service.
                activity.finish();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_mode_modify);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

    }
}
