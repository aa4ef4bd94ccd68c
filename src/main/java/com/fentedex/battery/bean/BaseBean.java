/*
 * Serializable base whose name and description default to empty strings.
 */
package com.fentedex.battery.bean;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
    public String name = "";
    public String description = "";

    protected BaseBean() {
    }
}
