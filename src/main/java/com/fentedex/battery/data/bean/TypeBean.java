/*
 * Keeps a type string, starting at "0", behind a plain getter and setter.
 */
package com.fentedex.battery.data.bean;

public class TypeBean {
    String type = "0";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
