/*
 * Lets the list's host handle a press on a login button.
 */
package com.fentedex.battery.model.adapter;

import com.facebook.login.widget.LoginButton;

public interface LoginCallback {
    void loginCallBack(LoginButton button);
}
