package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class DetailItemBean extends BaseBean {
    public String text;
    public Drawable icon;
    public int value = 0;
    public int minor = 0;
    public int major = 0;
    public int tier = 0;
}
