/*
 * Holds a single count on top of BaseBean, starting at zero.
 */
package com.fentedex.battery.bean;

public class CountBean extends BaseBean {
    public int count = 0;
}
