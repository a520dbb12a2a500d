/*
 * Fetches one interstitial for the configured placement with the Google Mobile Ads SDK. load sends
 * a plain AdRequest and returns at once. The SDK later calls onAdLoaded, which stores the ad
 * before telling the caller's listener, so that listener can count on ad being set. Of the
 * constructor's arguments, only the context and the config are kept.
 */
package scarads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarInterstitialAdListenerWrapper;

import common.AdLoadedListener;
import common.AdRequestConfig;

/**
 * Loads one interstitial for a placement and holds it once loaded; the query info, error
 * handler and listener of the adapter are not needed for that.
 */
public class InterstitialLoader {

    private final Context context;
    private final AdRequestConfig adConfig;
    /**
     * Null until a load succeeds; each later success replaces it.
     */
    private InterstitialAd ad;

    public InterstitialLoader(Context context, QueryInfo queryInfo, AdRequestConfig adConfig, IAdsErrorHandler errorHandler, IScarInterstitialAdListenerWrapper listener) {
        this.context = context;
        this.adConfig = adConfig;
    }

    public void load(final AdLoadedListener loadedListener) {
        InterstitialAd.load(context, adConfig.getPlacementId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                ad = loaded;
                loadedListener.onAdLoaded();
            }
        });
    }
}
