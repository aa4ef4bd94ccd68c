package com.fentedex.battery.activity;

import com.fentedex.battery.model.adapter.LoginCallback;

/**
 * LoginCallback bound to a SaverRankListActivity; it adds no members of its own.
 */
public class SaverRankListListener implements LoginCallback {
    final SaverRankListActivity activity;

    public SaverRankListListener(final SaverRankListActivity activity){
        this.activity=activity;
    }
}
