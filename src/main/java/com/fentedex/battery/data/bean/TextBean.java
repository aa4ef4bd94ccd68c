/*
 * Holds one public text field, initialised empty, with no accessors or constructor of its own.
 */
package com.fentedex.battery.data.bean;

public class TextBean {
    public String text = "";
}
