// Stand-in for Facebook Audience Network's InterstitialAd: the app only holds a reference; it loads no ad.
package com.facebook.ads;

public class InterstitialAd {
}
