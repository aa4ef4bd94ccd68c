/*
 * Forwards a tap to the adapter's LoginCallback, passing along the LoginButton captured at
 * construction; the adapter's callback must be non-null by click time.
 */
package com.fentedex.battery.model.adapter;

import android.view.View;

import com.facebook.login.widget.LoginButton;

class LoginClickListener implements View.OnClickListener {
    final LoginButton loginButton;
    final RankAdapter adapter;

    LoginClickListener(RankAdapter adapter, LoginButton loginButton) {

        this.adapter = adapter;
        this.loginButton = loginButton;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.loginCallBack(loginButton);
    }
}
