/*
 * Per-app record of uid, min, max, average and sum values, an icon and dates; every field except
 * icon starts empty or zero, never null.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class AppEntry extends BaseBean {
    public String packageName = "";
    public int uid = 0;
    public double minValue = 0;
    public double maxValue = 0;

    public double average = 0;
    public double sum = 0;
    public Drawable icon = null;
    public String versionName = "";
    public String installDate = "";
    public String updateDate = "";
}
