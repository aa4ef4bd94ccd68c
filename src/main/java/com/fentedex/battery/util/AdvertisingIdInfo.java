/*
 * Immutable holder that pairs an advertising identifier with the limit-ad-tracking flag. Both
 * values are set once by the package-private constructor and are only read back through the
 * getters.
 */
package com.fentedex.battery.util;

/**
 * Advertising id and whether ad tracking is limited.
 */
public final class AdvertisingIdInfo {
    private final String id;
    private final boolean limitAdTrackingEnabled;

    AdvertisingIdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
        this.id = advertisingId;
        this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }

    public String getId() {
        return id;
    }

    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
