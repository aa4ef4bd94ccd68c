/*
 * Closes the level-up dialog when its OK button is clicked, and does nothing else.
 */
package com.fentedex.battery.view.dialog;

import android.view.View;

class LevelUpOkClickListener implements View.OnClickListener {
    final LevelUpDialog owner;

    LevelUpOkClickListener(LevelUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
