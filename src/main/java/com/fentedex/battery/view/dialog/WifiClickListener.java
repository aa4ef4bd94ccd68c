/*
 * Toggles the draft's wifiOn flag when the Wi-Fi row is clicked and updates the row's check image
 * to match.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class WifiClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    WifiClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Writes only to the draft, which the dialog copies into the caller's bean on OK.
        owner.draft.wifiOn = !owner.draft.wifiOn;
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.wifiOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
