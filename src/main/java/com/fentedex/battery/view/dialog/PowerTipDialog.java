/*
 * Single-button info dialog: onCreate sets the layout and the power_tip_desc text, and OK only
 * dismisses.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * Tells what the power graph shows. OK dismisses.
 */
public class PowerTipDialog extends Dialog {

    public PowerTipDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_power_tip);
        ((TextView) findViewById(R.id.power_tip_text)).setText(R.string.power_tip_desc);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
