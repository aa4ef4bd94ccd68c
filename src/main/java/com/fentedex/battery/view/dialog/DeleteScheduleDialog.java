/*
 * Asks the user to confirm deleting a time schedule. OK deletes the schedule with the given id
 * through the service, closes the dialog and finishes the edit activity, while cancel only closes
 * the dialog.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eightytechnology.battery.R;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.activity.EditScheduleByTimeActivity;
import com.fentedex.battery.bean.ScheduleTimeMode;

public class DeleteScheduleDialog extends Dialog implements android.view.View.OnClickListener {
    private long modeId;
    private Context context;
    private EditScheduleByTimeActivity activity;
    IBatteryService dao = null;

    public DeleteScheduleDialog(Context context, long modeId, EditScheduleByTimeActivity activity, IBatteryService dao) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.modeId = modeId;
        this.activity = activity;
        this.dao = dao;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // The delete call receives a fresh ScheduleTimeMode carrying only modeId; no other
                // field is set.
                ScheduleTimeMode mode = new ScheduleTimeMode();
                mode.setId(modeId);
                try {
                    dao.deleteScheduleTimeMode(mode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                activity.finish();
                break;

            case R.id.cancel_button:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_mode_delete);
        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

}
