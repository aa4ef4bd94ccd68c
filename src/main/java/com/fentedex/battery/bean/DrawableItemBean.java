/*
 * Item adding a timestamp, icon, label and package name to BaseBean.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class DrawableItemBean extends BaseBean {
    public long timestamp = 0;
    public Drawable icon = null;
    public String label = "";
    public String packageName;
}
