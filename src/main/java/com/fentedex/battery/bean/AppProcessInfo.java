/*
 * Extends DrawableItemBean with process timing, usage, ratio, memory, importance, running and
 * system flags, a selection flag and a second icon, all starting at zero, false or null.
 */
package com.fentedex.battery.bean;

import android.graphics.drawable.Drawable;

public class AppProcessInfo extends DrawableItemBean {

    public long startTime = 0;
    public long endTime = 0;
    public long totalTime = 0;
    public long lastTime = 0;
    public float ratio = 0;
    public long usage = 0;

    public boolean system = false;
    public boolean running = false;
    public long lastUsed = 0;
    public long foreground = 0;
    public int importance = 0;
    public long memory = 0;
    public boolean selected = false;
    public Drawable icon2 = null;
}
