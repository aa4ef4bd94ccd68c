/*
 * Toggles draft.dataOn when the mobile data row is clicked and sets the row's check image.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class MobileDataClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    MobileDataClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog attaches this listener only at API 19 and below, where the row is shown.
        owner.draft.dataOn = !owner.draft.dataOn;
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.dataOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
