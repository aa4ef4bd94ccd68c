package com.fentedex.battery.data.bean;

/**
 * The label starts empty but the constructor replaces it, possibly with null.
 */
public class LabelHolder {
    public String label = "";

    public LabelHolder(String item) {
        label = item;
    }
}
