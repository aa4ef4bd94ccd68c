/*
 * A preference that stores a string chosen from a list in a dialog, either one choice (mode 0) or
 * several (mode 1). XML attributes supply the shown entries, the summaries, the title and a
 * parallel values array. A click builds a new SingleChoiceDialog or MultiChoiceDialog preselected
 * from the current value. On dismiss, onDismiss turns the checked indexes back into values and
 * saves them through setValue. A multi-choice value is stored as the chosen values joined by
 * commas, for example "a,c".
 */
package com.fentedex.battery.view.preference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.fentedex.battery.StyleableIds;
import com.fentedex.battery.model.event.SettingChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class LionShoutDialogPreference extends Preference implements DialogInterface.OnDismissListener {
    /**
     * 0 selects single choice and 1 multiple choice; any other value makes showDialog throw.
     */
    private int choiceMode = 0;
    private CharSequence[] entries = null;
    private CharSequence[] summaries = null;
    private String value = null;
    /**
     * Lets the first setValue call persist even when the new value equals the current one, for
     * example when both are null.
     */
    private boolean valueSet;
    private Dialog dialog;
    private String dialogTitle = null;
    private CharSequence[] values = null;
    private int resourceId = 0;
    private Context context;

    public LionShoutDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public LionShoutDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * Index in values of the stored value, or -1 when the value is unset or not found.
     */
    private int getValueIndex() {
        return this.findIndexOfValue(this.value);
    }

    /**
     * Attribute order: 0 choice mode, 1 entries, 2 summaries, 3 dialog title, 4 values, 5 a
     * resource id, which defaults to 0.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.LionShoutDialogPreference);
            choiceMode = a.getInt(0, 0);
            entries = a.getTextArray(1);
            summaries = a.getTextArray(2);
            dialogTitle = a.getString(3);
            values = a.getTextArray(4);
            resourceId = a.getResourceId(5, 0);
            a.recycle();
        }
    }

    /**
     * Splits the stored comma-joined value and maps each part to its index. For example, "b,d"
     * with values [a,b,c,d] gives [1,3]. Unknown parts become -1, which matches no dialog row; a
     * null value gives an empty list.
     */
    private List getSelectedIndexes() {
        List l = new ArrayList();
        if (value != null) {
            String[] number = value.split(",");
            for (String n : number) {
                l.add(this.findIndexOfValue(n));
            }
        }
        return l;
    }

    /**
     * Scans from the end, so when values holds duplicates, the index of the last match is
     * returned.
     */
    public int findIndexOfValue(String value) {
        if (value != null && values != null) {
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onClick() {
        if (dialog == null || (!dialog.isShowing())) {
            showDialog(null);
        }
    }

    /**
     * In single mode an unchecked result (-1) falls back to index 0, so the first value is saved.
     * Only this branch posts a SettingChangedEvent on the event bus.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (choiceMode == 0) {
            int intValue = 0;
            SingleChoiceDialog dialogg = (SingleChoiceDialog) dialog;
            intValue = dialogg.getCheckedIndex() != -1 ? dialogg.getCheckedIndex() : 0;
            setValue(values[intValue].toString());
            de.greenrobot.event.EventBus.getDefault().post(new SettingChangedEvent());
        } else {
            MultiChoiceDialog mdialog = (MultiChoiceDialog) dialog;
            List indexes = mdialog.getCheckedIndexes();
            // Joins the checked values in ascending index order, with commas between them and no
            // trailing comma. No checked rows gives an empty string.
            String v = "";
            for (int i = 0; i < indexes.size(); i++) {
                v += values[(Integer) indexes.get(i)].toString();
                if (i < indexes.size() - 1) {
                    v += ",";
                }
            }
            setValue(v);
        }
        // Dropping the reference lets the next click build a new dialog, preselected from the
        // value just saved.
        this.dialog = null;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted string is read, with the current value as fallback;
        // otherwise the XML default from onGetDefaultValue is used.
        this.setValue(restoreValue ? getPersistedString(this.value) : (String) defaultValue);
    }

    /**
     * Stores and persists the value, and notifies the change listener only when the value actually
     * differs. In single mode the summary is then set to the matching entry, or to the first entry
     * when the value is not found in values.
     */
    public void setValue(String value) {
        final boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            persistString(value);
            if (changed) {
                final OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
                if (listener != null) {
                    listener.onPreferenceChange(this, value);
                }
            }
        }
        if (choiceMode == 0) {
            final int index = findIndexOfValue(value);
            if (index == -1) {
                setSummary(null);
                setSummary(entries[0]);
            } else {
                if (resourceId == 0) {
                    setSummary(entries[index]);
                } else {
                    setSummary(entries[index]);
                }
            }
        }
    }

    /**
     * A new dialog is built on every call so it reflects the current value. This preference is
     * registered as its dismiss listener, so the selection is saved however the dialog closes.
     */
    protected void showDialog(Bundle state) {
        Activity activity = (Activity) getContext();
        if (choiceMode == 0) {
            dialog = new SingleChoiceDialog(activity, entries, summaries, this.getValueIndex(), dialogTitle);
        } else if (choiceMode == 1) {
            dialog = new MultiChoiceDialog(activity, entries, summaries, this.getSelectedIndexes(), dialogTitle);
        } else {
            throw new RuntimeException("Choice mode is invalid.");
        }
        dialog.setOnDismissListener(this);
        if (!activity.isFinishing())
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}
