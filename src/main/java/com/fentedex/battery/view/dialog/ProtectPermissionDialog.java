/*
 * Shows a permission prompt whose OK and cancel buttons both call the one listener passed in,
 * which must tell them apart by view id. The dialog adds no dismiss of its own on either click.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eightytechnology.battery.R;

public class ProtectPermissionDialog extends Dialog{
    private Context context;

    private View.OnClickListener clickListener = null;

    public ProtectPermissionDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.ProcessCleanDialog);

        this.context = context;
        this.clickListener = clickListener;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_protect_permission);

        // A null listener leaves both buttons without a click action.
        findViewById(R.id.ok_button).setOnClickListener(clickListener);
        findViewById(R.id.cancel_button).setOnClickListener(clickListener);
    }
}
