package app.ads.scar;

import android.content.Context;

import signals.QueryInfoLoader;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import common.AdLoadedListener;
import common.AdRequestConfig;

import storage.QueryInfoMap;

/**
 * Scar Ads SDK Adapter.
 */
public class ScarAdsAdapter extends j_2{

    private QueryInfoMap<QueryInfo> queryInfoStore;

    public ScarAdsAdapter(d_2 adFactory){
        super(adFactory);
        this.queryInfoStore = new QueryInfoMap<>();
        // The same map instance goes to QueryInfoLoader and to every loader built below, so they
        // all look up query info in one shared store.
        a = new QueryInfoLoader(queryInfoStore);
    }

    /**
     * Parameters are final because the anonymous Runnable and listener below capture them.
     */
    @Override
    public void c(
            final Context context,
            final AdRequestConfig adConfig,
            final com.unity3d.scar.adapter.common.g_2 loadListener){

        // Create a new interstitial ad.
        final scarads.InterstitialLoader interstitialLoader =
                new scarads.InterstitialLoader(
                        context,
                        queryInfoStore.get(adConfig.getPlacementId()),
                        adConfig,
                        d,
                        loadListener);

        // Load an interstitial ad and keep it once it has loaded.
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        interstitialLoader.load(
                                new AdLoadedListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The loader is stored under its placement id only once
                                        // onAdLoaded fires, so a load that never completes leaves
                                        // b untouched.
                                        ScarAdsAdapter.this.b.put(adConfig.getPlacementId(), interstitialLoader);
                                    }
                                });
                    }
                });
    }

    /**
     * Mirrors c, but builds a RewardedLoader; the query info is read when the loader is created,
     * before the Runnable runs.
     */
    @Override
    public void e(
            final Context context,
            final AdRequestConfig adConfig,
            final h_2 loadListener){

        // Create a new rewarded ad.
        final scarads.RewardedLoader rewardedLoader =
                new scarads.RewardedLoader(
                        context,
                        queryInfoStore.get(adConfig.getPlacementId()),
                        adConfig,
                        d,
                        loadListener);

        // Load a rewarded ad and keep it once it has loaded.
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        rewardedLoader.load(
                                new AdLoadedListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // Only put here, after the rewarded ad has loaded.
                                        ScarAdsAdapter.this.b.put(adConfig.getPlacementId(), rewardedLoader);
                                    }
                                });
                    }
                });
    }
}
