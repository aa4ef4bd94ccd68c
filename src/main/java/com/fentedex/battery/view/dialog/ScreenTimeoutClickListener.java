/*
 * Handles clicks on the timeout row of the edit dialog. Each click moves draft.screenTimeoutSec to
 * the next value and writes that value's label into the clicked row, changing only the draft until
 * OK.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

/**
 * Steps draft.screenTimeoutSec through 15, 30, 60, 120, 300, 600 and 1800 seconds. The labels must match
 * formatTimeoutLabel in the dialog.
 */
class ScreenTimeoutClickListener implements View.OnClickListener {
    /**
     * Read for draft and for context, whose strings supply the seconds and minutes suffixes.
     */
    final SaverModeEditDialog owner;

    ScreenTimeoutClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // item_info is found inside the clicked row, so other rows with the same id are untouched.
        TextView item_info_tv = (TextView) v.findViewById(R.id.item_info);
        // A value outside the seven cases, such as 45, matches nothing, so neither the draft nor
        // the label changes and clicking never brings it back into the cycle.
        switch (owner.draft.screenTimeoutSec) {
            case 15:
                owner.draft.screenTimeoutSec = 30;
                item_info_tv.setText("30" + owner.context.getString(R.string.activity_savemode_s));
                break;
            case 30:
                owner.draft.screenTimeoutSec = 60;
                item_info_tv.setText("1" + owner.context.getString(R.string.activity_savemode_min));
                break;
            case 60:
                owner.draft.screenTimeoutSec = 120;
                item_info_tv.setText("2" + owner.context.getString(R.string.activity_savemode_min));
                break;
            case 120:
                owner.draft.screenTimeoutSec = 300;
                item_info_tv.setText("5" + owner.context.getString(R.string.activity_savemode_min));
                break;
            case 300:
                owner.draft.screenTimeoutSec = 600;
                item_info_tv.setText("10" + owner.context.getString(R.string.activity_savemode_min));
                break;
            case 600:
                owner.draft.screenTimeoutSec = 1800;
                item_info_tv.setText("30" + owner.context.getString(R.string.activity_savemode_min));
                break;
            // The longest step wraps to the shortest, so seven clicks return to the starting
            // value.
            case 1800:
                owner.draft.screenTimeoutSec = 15;
                item_info_tv.setText("15" + owner.context.getString(R.string.activity_savemode_s));
                break;
        }
    }
}
