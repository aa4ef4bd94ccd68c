package com.fentedex.battery.activity;

import com.facebook.login.widget.LoginButton;
import com.fentedex.battery.model.adapter.LoginCallback;

/**
 * LoginCallback bound to a SaverRankListActivity; it adds no members of its own.
 */
public class SaverRankListListener implements LoginCallback {
    final SaverRankListActivity activity;

    public SaverRankListListener(final SaverRankListActivity activity){
        this.activity=activity;
    }

    // Sign-in is a stand-in that signs nobody in: the click has nothing to start.
    @Override
    public void loginCallBack(LoginButton button) {
    }
}
