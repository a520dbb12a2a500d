// Stand-in for Google Mobile Ads' interstitial load callback (play-services-ads, not served).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd ad) {
    }
}
