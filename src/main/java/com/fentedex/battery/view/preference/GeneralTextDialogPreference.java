/*
 * A preference row that opens a GeneralTextDialog when clicked, with a title and message taken
 * from the preference's XML attributes. readAttributes runs in the constructor, so both strings
 * are fixed before any dialog is built. The dialog is created on the first show and reused on
 * later clicks.
 */
package com.fentedex.battery.view.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import com.fentedex.battery.StyleableIds;

public class GeneralTextDialogPreference extends Preference {

    private Dialog dialog;
    private String dialogMessage;
    private String dialogTitle;
    private Context context;

    public GeneralTextDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Assumes the preference's context is an Activity; the cast throws otherwise. Nothing is shown
     * while the activity is finishing, and any exception from show is printed and swallowed.
     */
    private void showDialog() {

        Activity activity = (Activity) getContext();
        if (dialog == null) {
            dialog = new GeneralTextDialog(context, dialogTitle, dialogMessage);
        }
        if (!activity.isFinishing())
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Attribute index 0 is the dialog title and index 1 the message; with no attributes both stay
     * null.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.GeneralTextDialogPreference);
            dialogTitle = a.getString(0);
            dialogMessage = a.getString(1);
            a.recycle();

        }
    }

    @Override
    protected void onClick() {

        super.onClick();
        // Stops a second click from showing the dialog again while it is already visible.
        if (dialog == null || (!dialog.isShowing())) {
            showDialog();
        }

    }

}
