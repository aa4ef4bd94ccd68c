/*
 * Flips draft.vibrateOn on each click of the vibrate row and redraws the row's check image.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class VibrateClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    VibrateClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The background drawable is the only on/off sign, since the dialog clears this row's
        // text.
        owner.draft.vibrateOn = !owner.draft.vibrateOn;
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.vibrateOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
