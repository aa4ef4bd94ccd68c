// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not on Maven Central): the app only holds a reference; it loads no ad.
package com.google.android.gms.ads;

public final class InterstitialAd {
}
