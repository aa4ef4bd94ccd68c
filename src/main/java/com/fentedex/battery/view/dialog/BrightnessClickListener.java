/*
 * Moves the edit dialog's draft brightness to the next preset on each click of the brightness row
 * and writes the new label into that row.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;

class BrightnessClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    BrightnessClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TextView item_info_tv = (TextView) v.findViewById(R.id.item_info);
        // Cycles auto -> 10% -> 20% -> 50% -> 100% -> auto
        switch (owner.draft.screenBrightness) {
            case 0:
                owner.draft.screenBrightness = 10;
                item_info_tv.setText(owner.draft.screenBrightness + "%");
                break;
            case 10:
                owner.draft.screenBrightness = 20;
                item_info_tv.setText(owner.draft.screenBrightness + "%");
                break;
            case 20:
                owner.draft.screenBrightness = 50;
                item_info_tv.setText(owner.draft.screenBrightness + "%");
                break;
            case 50:
                owner.draft.screenBrightness = 100;
                item_info_tv.setText(owner.draft.screenBrightness + "%");
                break;
            case 100:
                // Wrapping to 0 shows the auto string rather than "0%", the same label the dialog
                // gives 0 when it opens.
                owner.draft.screenBrightness = 0;
                item_info_tv.setText(R.string.activity_savemode_auto);
                break;
        }
    }
}
