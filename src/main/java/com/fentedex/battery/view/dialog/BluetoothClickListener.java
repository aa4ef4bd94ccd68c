/*
 * Toggles draft.bluetoothOn in the saver mode edit dialog each time the Bluetooth row is clicked,
 * and redraws the row's check image.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

import com.facebook.ads.R;

class BluetoothClickListener implements View.OnClickListener {
    final SaverModeEditDialog owner;

    BluetoothClickListener(SaverModeEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.draft.bluetoothOn = !owner.draft.bluetoothOn;
        // item_info is looked up inside the clicked row, because every row reuses that id.
        v.findViewById(com.eightytechnology.battery.R.id.item_info).setBackgroundResource(owner.draft.bluetoothOn ? R.drawable.abc_ic_menu_share_mtrl_alpha : com.eightytechnology.battery.R.drawable.unchecked);
    }
}
