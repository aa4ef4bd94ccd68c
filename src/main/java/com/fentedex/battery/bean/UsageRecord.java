/*
 * Usage record with timing, package, category and location fields; recordId starts at -1 while the
 * rest keep Java defaults of zero or null.
 */
package com.fentedex.battery.bean;

public class UsageRecord extends BaseBean {
    public long recordId = -1;

    public long startTime;

    public long endTime;

    public long duration;

    public String description;

    public String packageName;

    public String label;

    public String category;

    public long localTime;
    public long totalTime;
    public long seconds;
    public String city;
    public String cityCode;
    public String country;
    public String countryCode;
}
