/*
 * Package record whose size starts at 0 and versionCode at -1 until set.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class PackageEntry {
    public String packageName;
    public String name;
    public double size = 0;
    public int versionCode = -1;
    public Drawable icon;
}
