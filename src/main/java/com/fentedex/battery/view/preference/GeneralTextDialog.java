/*
 * Shows a simple dialog with a title, a message and a single button that closes it. The
 * constructor only stores the two strings; onCreate inflates the layout, finds the three text
 * views and fills them. The text is therefore applied when the dialog is first created, not when
 * it is constructed.
 */
package com.fentedex.battery.view.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

public class GeneralTextDialog extends Dialog {
    private TextView okView;
    private TextView contentView;
    private TextView titleView;
    private Context context;
    private String title;
    private String message;

    /**
     * The strings are kept in fields and applied in onCreate, because the text views do not exist
     * until the content view is set.
     */
    public GeneralTextDialog(Context context, String title, String message) {
        super(context, R.style.ProcessCleanDialog);
        this.context = context;
        this.title = title;
        this.message = message;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general_text_layout);

        okView = (TextView) this.findViewById(R.id.ok_tv);
        contentView = (TextView) this.findViewById(R.id.dialog_content);
        titleView = (TextView) this.findViewById(R.id.dialog_title);
        contentView.setText(message);
        titleView.setText(title);
        // Tapping the OK text just dismisses the dialog; no result is passed back to the caller.
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GeneralTextDialog.this.dismiss();
            }
        });

    }
}
