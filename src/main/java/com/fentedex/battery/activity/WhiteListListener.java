/*
 * Callbacks told, by package name, when an app is added to or removed from the white list.
 */
package com.fentedex.battery.activity;

public interface WhiteListListener {
    public void onWhiteListAdd(String pkgName);

    public void onWhiteListDelete(String pkgName);
}
