/*
 * Plain data holder for one skin entry, with public fields filled in directly and never checked;
 * each file name goes with the URL field of the same ordinal.
 */
package com.fentedex.battery.bean;

/**
 * A downloadable skin: its list picture and names, and five picture files with their URLs. The
 * first two are the charging skin (background, foreground), the other three the home skin.
 */
public class SkinBean {
    public String imageFile;
    public String name;
    public String nameZh;

    public String firstFileName;
    public String firstFileUrl;
    public String secondFileName;
    public String secondFileUrl;
    public String thirdFileName;
    public String thirdFileUrl;
    public String fourthFileName;
    public String fourthFileUrl;
    public String fifthFileName;
    public String fifthFileUrl;
}
