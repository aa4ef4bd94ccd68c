/*
 * Closes the ChangeSkinActivity it was built with once the skin adapter calls finishSetSkin.
 */
package com.fentedex.battery.activity;

public class ChangeSkinListener implements com.fentedex.battery.model.adapter.SkinChangeListener {
    final ChangeSkinActivity activity;

    public ChangeSkinListener (final ChangeSkinActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void finishSetSkin() {
        activity.finish();
    }

}
