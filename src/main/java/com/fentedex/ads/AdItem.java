/*
 * Plain data holder for one ad entry. Other code reads and writes its public fields directly, and
 * unset fields keep Java's zero, false or null.
 */
package com.fentedex.ads;

/**
 * One house ad from the ad server's AD_LIST; showCount counts down the shows still due.
 */
public class AdItem {
    public int id;
    public String packageName;
    public String title;
    public String description;
    public String url;
    public String logo;
    public String banner;
    public int showCount;
    public boolean isLionProduct;
    public String rating;
    public int reviewCount;
    public String download;
    public String category;
    public long showTime;
}
