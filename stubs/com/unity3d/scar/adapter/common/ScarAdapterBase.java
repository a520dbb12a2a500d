// Stand-in for the Unity Ads SCAR adapter's base class (not served): the fields and the two ad loads
// that ScarAdsAdapter sets and overrides.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import common.AdRequestConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ScarAdapterBase {

    /** The signal collector the adapter sets. */
    protected Object _signalCollector;
    /** The loaded ads, by placement id. */
    protected final Map<String, Object> _loadedAds = new ConcurrentHashMap<>();
    /** The error handler the loaders get. */
    protected final IAdsErrorHandler _adsErrorHandler;

    public ScarAdapterBase(IAdsErrorHandler errorHandler) {
        this._adsErrorHandler = errorHandler;
    }

    public abstract void loadInterstitialAd(Context context, AdRequestConfig adConfig, IScarInterstitialAdListenerWrapper loadListener);

    public abstract void loadRewardedAd(Context context, AdRequestConfig adConfig, IScarRewardedAdListenerWrapper loadListener);
}
