// Stand-in for the Baidu location SDK's BDLocation: a fix the caller fills in (the stand-in client makes none).
package com.baidu.location;

public class BDLocation {
    public int locType;
    public String city;
    public String cityCode;
    public String country;
    public String countryCode;
    public String province;

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }
}
