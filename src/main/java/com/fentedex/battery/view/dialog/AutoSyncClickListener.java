/*
 * Flips the edit dialog's draft syncOn on each click of the auto-sync row and swaps that row's
 * check image to match.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class AutoSyncClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    AutoSyncClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The caller's bean changes only if OK later copies the draft back.
        owner.draft.syncOn = !owner.draft.syncOn;
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.syncOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
