/*
 * Flips the draft's hapticOn flag on each click of the haptic row and shows the matching check
 * image.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class HapticClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    HapticClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Two clicks restore the starting state; nothing reaches the caller's bean until OK.
        owner.draft.hapticOn = !owner.draft.hapticOn;
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.hapticOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
