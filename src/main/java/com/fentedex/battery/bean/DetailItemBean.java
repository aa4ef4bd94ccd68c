/*
 * Row data for lists; CenterFragment sets its name, icon and mAh text.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class DetailItemBean extends BaseBean {
    public String text;
    public Drawable icon;
    public int value = 0;
    public int hours = 0;
    public int minutes = 0;
    public int iconResId = 0;
}
