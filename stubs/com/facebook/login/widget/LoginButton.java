// Stand-in for the Facebook SDK sign-in button (facebook-login): a plain button that signs nobody in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
    /**
     * A plain button; the SDK's button starts Facebook login.
     */
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
