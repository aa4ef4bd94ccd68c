// Stand-in for Facebook Audience Network's InterstitialAd (the code named it com.facebook.ads.g): the app only holds a reference; it loads no ad.
package com.facebook.ads;

public class InterstitialAd {
}
