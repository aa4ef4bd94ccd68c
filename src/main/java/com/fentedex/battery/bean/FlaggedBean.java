/*
 * Abstract BaseBean that adds one boolean flag, false by default.
 */
package com.fentedex.battery.bean;

public abstract class FlaggedBean extends BaseBean {
    public boolean flagged = false;
}
