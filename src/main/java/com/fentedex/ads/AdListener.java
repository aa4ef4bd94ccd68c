/*
 * Callback pair for an ad load, one method for each outcome.
 */
package com.fentedex.ads;

/**
 * Told when the ads of a location have loaded, or why loading failed.
 */
public interface AdListener {
    void onAdLoaded(String location);

    void onAdError(String msg);
}
