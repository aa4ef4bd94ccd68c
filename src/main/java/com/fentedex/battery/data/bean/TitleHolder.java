package com.fentedex.battery.data.bean;

/**
 * The package name starts empty but the constructor replaces it, possibly with null.
 */
public class TitleHolder {
    public String packageName = "";

    public TitleHolder(String tit) {
        packageName = tit;
    }
}
