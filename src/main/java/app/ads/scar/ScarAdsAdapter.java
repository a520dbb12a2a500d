package app.ads.scar;

import android.content.Context;

import signals.QueryInfoLoader;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.Utils;

import common.AdLoadedListener;
import common.AdRequestConfig;

import storage.QueryInfoMap;

/**
 * Scar Ads SDK Adapter.
 */
public class ScarAdsAdapter extends ScarAdapterBase{

    private QueryInfoMap<QueryInfo> queryInfoStore;

    public ScarAdsAdapter(IAdsErrorHandler adsErrorHandler){
        super(adsErrorHandler);
        this.queryInfoStore = new QueryInfoMap<>();
        // The same map instance goes to QueryInfoLoader and to every loader built below, so they
        // all look up query info in one shared store.
        _signalCollector = new QueryInfoLoader(queryInfoStore);
    }

    /**
     * Parameters are final because the anonymous Runnable and listener below capture them.
     */
    @Override
    public void loadInterstitialAd(
            final Context context,
            final AdRequestConfig adConfig,
            final com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper loadListener){

        // Create a new interstitial ad.
        final scarads.InterstitialLoader interstitialLoader =
                new scarads.InterstitialLoader(
                        context,
                        queryInfoStore.get(adConfig.getPlacementId()),
                        adConfig,
                        _adsErrorHandler,
                        loadListener);

        // Load an interstitial ad and keep it once it has loaded.
        Utils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        interstitialLoader.load(
                                new AdLoadedListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The loader is stored under its placement id only once
                                        // onAdLoaded fires, so a load that never completes leaves
                                        // _loadedAds untouched.
                                        ScarAdsAdapter.this._loadedAds.put(adConfig.getPlacementId(), interstitialLoader);
                                    }
                                });
                    }
                });
    }

    /**
     * Mirrors loadInterstitialAd, but builds a RewardedLoader; the query info is read when the loader
     * is created, before the Runnable runs.
     */
    @Override
    public void loadRewardedAd(
            final Context context,
            final AdRequestConfig adConfig,
            final IScarRewardedAdListenerWrapper loadListener){

        // Create a new rewarded ad.
        final scarads.RewardedLoader rewardedLoader =
                new scarads.RewardedLoader(
                        context,
                        queryInfoStore.get(adConfig.getPlacementId()),
                        adConfig,
                        _adsErrorHandler,
                        loadListener);

        // Load a rewarded ad and keep it once it has loaded.
        Utils.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        rewardedLoader.load(
                                new AdLoadedListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // Only put here, after the rewarded ad has loaded.
                                        ScarAdsAdapter.this._loadedAds.put(adConfig.getPlacementId(), rewardedLoader);
                                    }
                                });
                    }
                });
    }
}
