/*
 * Confirmation dialog for removing one saver mode. The caller passes the deleter and the mode up
 * front. OK dismisses the dialog and then calls deleteMode with that mode, while cancel only
 * dismisses. Listeners are attached in onCreate, after setContentView, because findViewById needs
 * the content view.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.model.adapter.SaverModeDeleter;

/**
 * Confirms deleting a saver mode; OK hands the mode to the deleter.
 */
public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {
    private SaverModeDeleter deleter;
    private SaverModeBean mode;

    public DeleteConfirmDialog(Context context, SaverModeDeleter deleter, SaverModeBean mode) {
        super(context, R.style.ProcessCleanDialog);
        this.deleter = deleter;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // Dismisses before handing over the mode, so the deleter runs with the dialog
                // already closed.
                dismiss();
                deleter.deleteMode(mode);
                break;

            case R.id.cancel_button:
                dismiss();
                break;

            // Only the two buttons carry this listener, so other ids are not expected here.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_mode_delete);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }
}
