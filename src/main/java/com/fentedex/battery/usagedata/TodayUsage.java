/*
 * Serializable record of one day's usage. DailyUsageDao stores date, time, totals, content and the
 * sent flag, but not the city or country fields.
 */
package com.fentedex.battery.usagedata;

import java.io.Serializable;

public class TodayUsage
    implements Serializable
{

    public String date;
    public int hasSend;
    public long id;
    public String time;
    public String totalUsage;
    public String usageContent;
    public String city;
    public String cityCode;
    public String country;
    public String countryCode;

    public TodayUsage()
    {
    }
}
