package com.fentedex.battery.data.bean;

/**
 * The package name starts empty but the constructor replaces it, possibly with null.
 */
public class LabelHolder {
    public String packageName = "";

    public LabelHolder(String item) {
        packageName = item;
    }
}
