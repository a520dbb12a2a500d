/*
 * Same flow as the interstitial loader, but for a rewarded ad. load asks the Google Mobile Ads SDK
 * for the config's placement with an empty AdRequest and returns without waiting. onAdLoaded keeps
 * the ad, then calls the caller's listener. Only the context and the config are kept from the
 * constructor.
 */
package scarads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;

import common.AdLoadedListener;
import common.AdRequestConfig;

/**
 * Loads one rewarded ad for a placement and holds it once loaded; the query info, error
 * handler and listener of the adapter are not needed for that.
 */
public class RewardedLoader {

    private final Context context;
    private final AdRequestConfig adConfig;
    /**
     * Set only in onAdLoaded, so it stays null until the SDK reports a loaded ad.
     */
    private RewardedAd ad;

    public RewardedLoader(Context context, QueryInfo queryInfo, AdRequestConfig adConfig, IAdsErrorHandler errorHandler, IScarRewardedAdListenerWrapper listener) {
        this.context = context;
        this.adConfig = adConfig;
    }

    public void load(final AdLoadedListener loadedListener) {
        RewardedAd.load(context, adConfig.getPlacementId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                ad = loaded;
                loadedListener.onAdLoaded();
            }
        });
    }
}
