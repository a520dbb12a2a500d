/*
 * Registers itself for activity lifecycle callbacks when constructed and starts the first load at
 * once, so an ad can be ready before the app is next brought to the foreground. The only
 * foreground signal is the started-activity counter: a show is tried when it rises from 0 to 1.
 * loadAd and the full-screen callbacks share appOpenAd, loadTime and the two flags. Every way an
 * ad ends (dismissed, failed to show, expired) clears appOpenAd and calls loadAd, which keeps one
 * ad in stock.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import game.level.PlayerData;

/**
 * App-open ads. One ad is kept loaded (an ad older than four hours is dropped and reloaded) and
 * shown when the app comes to the foreground, that is when the first of its activities starts,
 * as long as remote config's "is_active_openadv" (kept in PlayerData by AdsManager.setConfig) is
 * on and no app-open ad is already showing. After it closes the next one loads.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "YOUR_ADMOB_APP_OPEN_ID";
    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000.
     */
    private static final long AD_EXPIRY = 4 * 60 * 60 * 1000L;
    private final Application application;
    private AppOpenAd appOpenAd;
    private long loadTime;
    /**
     * isLoadingAd blocks a second request while one is in flight. isShowingAd is set only once the
     * SDK reports the ad on screen, and it is cleared when the ad closes or fails.
     */
    private boolean isLoadingAd, isShowingAd;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped, so 0 means no activity of the app
     * is visible.
     */
    private int startedActivities;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    private boolean isAdAvailable() {
        // An ad loaded 3 hours ago is still available; one loaded 4 hours or more ago is not.
        return appOpenAd != null && System.currentTimeMillis() - loadTime < AD_EXPIRY;
    }

    private void loadAd() {
        // Returning here means repeated foreground starts never stack requests and never replace a
        // fresh ad.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, AD_UNIT_ID, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = System.currentTimeMillis();
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the flag is cleared and no retry is scheduled. The next load
                        // happens on the next foreground start that finds no ad.
                        isLoadingAd = false;
                    }
                });
    }

    private void showAdIfAvailable(Activity activity) {
        // The remote flag is read at every show, so turning it off stops shows but not loads.
        if (isShowingAd || !PlayerData.getBoolean("is_active_openadv", false)) {
            return;
        }
        if (!isAdAvailable()) {
            // Drops the expired ad before asking for a new one.
            appOpenAd = null;
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Each ad is shown only once: the reference is cleared and the next load starts.
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }
        });
        appOpenAd.show(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the 0 to 1 step counts. When moving between the app's own activities the next one
        // starts before the previous one stops, so no ad is shown.
        if (startedActivities == 1) {
            showAdIfAvailable(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
