/*
 * Selectable item pairing a package name and label with an icon.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class IconItemBean extends BaseBean {
    public String packageName;
    public String label;
    public boolean selected;
    public Drawable icon;
}
