/*
 * Dialog with OK and cancel buttons; both dismiss it, and only OK calls the listener's
 * opensystemsting so the caller can open the system settings. The listener has to be set before OK
 * is tapped.
 */
package com.fentedex.battery.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * Asks the user to turn on the accessibility service; OK lets the listener open the settings.
 */
public class AccessibilityDialog extends Dialog implements View.OnClickListener {
    private SystemSettingsListener listener = null;

    public AccessibilityDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
    }

    public void setListener(SystemSettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it is gone before the settings screen opens.
        dismiss();
        if (v.getId() == R.id.ok_button) {
            listener.opensystemsting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_accessibility);
        ((TextView) findViewById(R.id.accessibility_desc)).setText(R.string.accessibility_dialog_desc);
        // Both buttons share this onClick, which tells them apart by id.
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }
}
