// Stand-in for the Baidu location SDK's LocationClientOption: accepts the settings; the stand-in client reads none.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    /**
     * Every setter here ignores its argument, unlike the SDK's option.
     */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
