/*
 * Extends DrawableItemBean with a float ratio, process id and charging flag.
 */
package com.fentedex.battery.bean;

public class ExtendedItemBean extends DrawableItemBean {
    public float ratio = 0;
    public int pid;
    public boolean charging = false;
}
