/*
 * Mutable record of one app entry with text fields, numeric status, level, rank, count, order and
 * percent, a thumbnail bitmap and an enabled flag.
 */
package com.fentedex.battery.bean;

import android.graphics.Bitmap;

public class AppDetail extends BaseBean {
    public String packageName;

    public int key;

    public String title;

    public String subtitle;

    public String description;

    public int status;

    public int level;

    public int rank;

    public int count;

    public int order;

    public double percent;

    public Bitmap thumbnail;

    public boolean enabled;

    public String label;

    public String appName;
}
