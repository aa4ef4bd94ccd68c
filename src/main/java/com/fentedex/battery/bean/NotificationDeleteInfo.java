/*
 * Names a notification by package, tag and id so it can be passed around as Serializable; the
 * constructor leaves key null until it is set directly.
 */
package com.fentedex.battery.bean;

import java.io.Serializable;

/**
 * Names one status-bar notification to delete; key is set from API 21.
 */
public class NotificationDeleteInfo implements Serializable {
    public String packageName;
    public String tag;
    public int id;
    public String key;

    public NotificationDeleteInfo(String packageName, String tag, int id) {
        this.packageName = packageName;
        this.tag = tag;
        this.id = id;
    }
}
