/*
 * Generic list row with a title, subtitle, integer type and untyped payload.
 */
package com.fentedex.battery.bean;

public class ListItemBean extends BaseBean {
    public String title;
    public String subtitle;
    public int type;
    public Object payload;
}
