/*
 * Titled group holding a raw item list plus three AppDetail slots.
 */
package com.fentedex.battery.bean;

import java.util.List;

public class AppGroup extends BaseBean {
    public String title;

    public List items;

    public AppDetail first;

    public AppDetail second;

    public AppDetail third;
}
