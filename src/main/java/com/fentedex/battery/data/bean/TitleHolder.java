package com.fentedex.battery.data.bean;

/**
 * The title starts empty but the constructor replaces it, possibly with null.
 */
public class TitleHolder {
    public String title = "";

    public TitleHolder(String tit) {
        title = tit;
    }
}
