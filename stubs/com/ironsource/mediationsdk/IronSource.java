// Stand-in for IronSource's mediation SDK (mediationsdk 7.x, not served): the ad units given to init
// load at once; a rewarded video plays at once, pays through the listener and loads the next one.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER
    }

    private static final EnumSet<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<String, String> metaData = new HashMap<>();
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;

    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            return;
        }
        for (AD_UNIT adUnit : adUnits) {
            initialized.add(adUnit);
        }
        if (initialized.contains(AD_UNIT.REWARDED_VIDEO)) {
            setRewardedVideoAvailable(true);
        }
        if (initialized.contains(AD_UNIT.INTERSTITIAL)) {
            interstitialReady = true;
        }
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static synchronized void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        if (listener != null && rewardedVideoAvailable) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static synchronized void showRewardedVideo() {
        RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
            }
            return;
        }
        setRewardedVideoAvailable(false);
        // All these callbacks run at once on the calling thread, inside this synchronized call; in
        // the real SDK they arrive later, as the ad is shown and watched.
        if (listener != null) {
            Placement placement = new Placement("DefaultRewardedVideo");
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        }
        setRewardedVideoAvailable(true);
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * An interstitial opens and closes at once and the next one is loaded at once, so it stays
     * ready; no interstitial listener is set through this stand-in to hear of it.
     */
    public static synchronized void showInterstitial() {
    }

    /**
     * Empty here; the real SDK uses these lifecycle calls to follow the activity's state.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void setRewardedVideoAvailable(boolean available) {
        if (rewardedVideoAvailable != available) {
            rewardedVideoAvailable = available;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
            }
        }
    }
}
