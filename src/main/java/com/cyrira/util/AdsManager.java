/*
 * Keeps one shared ad controller for the game that, once init has supplied an activity and a
 * container layout, loads and shows AdMob banner, interstitial, rewarded and rewarded-interstitial
 * ads, with IronSource as a second source for interstitials and rewarded video. Level code calls
 * showSmartWall, which counts calls in PlayerData under "PlayAdvCount" and, when the count reaches
 * interstitialEventCount, shows a full-screen loading dialog and polls once a second from a Timer
 * until an interstitial shows or the wait runs out. Each rewarded request parks one RewardCallback
 * in rewardedHanlder; whichever of rewardCompleted or rewardFail runs first reports to it and
 * clears it, so a request gets one outcome. Most methods use _activity, adContainer or mUiHandler,
 * which only init sets, so init comes before them.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrira.jewelsblock.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import game.level.AdCallbacks.Callback;
import game.level.AdCallbacks.RewardCallback;
import game.level.PlayerData;
import app.managers.SoundManager;

import java.util.Timer;
import java.util.TimerTask;

public class AdsManager {
    /**
     * App key handed to IronSource.init, which init calls only while isActiveIronSrc is true.
     */
    private static final String IRONSRC_API_KEY = "YOUR_IRONSOURCE_APP_KEY";
    //ADMOD IDS
    private final String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private final String VIDEO_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    private final String ADMOB_REWARD_INTERSTITIAL_ID = "YOUR_ADMOB_REWARDED_INTERSTITIAL_ID";
    private final String ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
    //SettingSDK
    private boolean isActiveIronSrc = true;
    private static AdsManager instance;
    private Activity _activity;
    /**
     * rewardedHanlder holds the pending rewarded request; it is replaced on each new request and
     * set to null once an outcome is reported.
     */
    RewardCallback rewardedHanlder, nativeHandler;
    private Callback interstitialHandler;
    private RewardedAd rewardedVideoAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private final boolean isTest = false;
    /**
     * init sets both display flags from the same argument, and turnOffAllAdv clears both.
     */
    private boolean isDisplayInterstitalAdv = true;
    private boolean isDisplayBannerAdv = true;
    private RelativeLayout adContainer;
    private RelativeLayout.LayoutParams adParamsBottom, adParamsTop, currentBanneParams;
    protected Timer timer = null;
    protected Handler mUiHandler;
    /**
     * Seconds left for the interstitial polling loop; showInterstitialAd sets it and each tick
     * lowers it by one before trying to show.
     */
    private int intMaximumWaitTime = 4;
    private Boolean interstitialHasShown = false;
    protected boolean isForceShow;
    /**
     * isForceShowVideo is true while a rewarded video was asked for but none was ready, so the
     * load callbacks in loadRewardedAd know to show the ad or report failure.
     */
    private boolean isForceShowVideo, isShowNative = false;
    protected Dialog dialogLoading;
    private String LOG_INFO = "TestRewarded";
    private final String LOG = "Native ";
    /**
     * displayInterstitialAfterLevel is the level gate in showSmartWall, interstitialEventCount the
     * number of showSmartWall calls per interstitial, orginalInterstitialEventCount its base and
     * interstitialIncreaseCount what showRewardedVideo adds to that base. With these defaults an
     * interstitial comes every third call once eight levels count as played.
     */
    private long displayInterstitialAfterLevel = 8, interstitialEventCount = 3, orginalInterstitialEventCount = 2,
            interstitialIncreaseCount = 1;

    private InterstitialAd interstitialAd;
    private float nativeHeight;

    // Runs once per second until an interstitial is shown or the wait time runs out.
    private Runnable TimerAdmob_TickWaitTime = new Runnable() {
        @Override
        public void run() {
            // With a wait time of 3 the ticks leave 2, 1, 0 and then -1, so there are up to four
            // show attempts one second apart, plus the final retry below, before the loop gives
            // up.
            intMaximumWaitTime--;
            if (!interstitialHasShown) {
                interstitialHasShown = showIntersitial();
            }
            // The loop stops on success or once the counter drops below zero, and one last attempt
            // is made when it stops without success.
            if (interstitialHasShown || intMaximumWaitTime < 0) {
                if (!interstitialHasShown) {
                    interstitialHasShown = showIntersitial();
                }
                isForceShow = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                // After a show the loading dialog is closed a second later without an isShowing
                // check; when nothing showed it is closed at once, only if it is still showing.
                // Exceptions from dismiss are swallowed in both cases.
                if (interstitialHasShown) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogLoading != null) {
                                try {
                                    dialogLoading.dismiss();
                                } catch (Exception e) {
                                }

                            }
                        }
                    }, 1000);
                } else {
                    if (dialogLoading != null && dialogLoading.isShowing()) {
                        try {
                            dialogLoading.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    };

    /**
     * Besides hiding the banner and removing native views, clearing the two flags stops later
     * interstitial loads and makes showSmartWall, showBanner and changeBannerPosition return
     * early.
     */
    public void turnOffAllAdv() {
        isDisplayInterstitalAdv = false;
        isDisplayBannerAdv = false;
        hideBanner();
        hideNative();
    }


    /**
     * Tries the loaded AdMob interstitial first and IronSource only when AdMob has none. The
     * result is true once a show call has been made, not once the ad is on screen. When the AdMob
     * ad is dismissed the reference is cleared and the next one loads.
     */
    private boolean callInterstitialSequence() {
        boolean result = false;
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    loadInterstitialAd();
                }
            });
            interstitialAd.show(_activity);
            result = true;
        }
        if (!result && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();
            result = true;
        }
        return result;
    }

    /**
     * The ad reference is cleared as soon as the ad shows, so the same ad can never be shown
     * twice. Dismissal, or a failed show, posts rewardFail, which does nothing if rewardCompleted
     * has already cleared the handler. So closing the ad after earning the reward does not report
     * a failure.
     */
    private boolean callRewardSequence() {
        boolean result = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedVideoAd = null;
                    loadRewardedAd();
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardFail();
                        }
                    });
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    rewardedVideoAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // Ends as a dismissal does: the next ad loads and the handler hears of it.
                    onAdDismissedFullScreenContent();
                }
            });
            // The reward callback is posted through mUiHandler, so rewardCompleted runs on the
            // main looper in order with the rewardFail posted on dismissal, and whichever runs
            // first clears the handler.
            rewardedVideoAd.show(_activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                            loadRewardedAd();
                        }
                    });
                }
            });
            result = true;
        } else if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            result = true;
        }
        return result;
    }

    /**
     * Computes the banner width in dp for an adaptive anchored banner. On API 30 and up it uses
     * the window bounds minus system bar insets; below that it uses the default display metrics.
     * Example: 1080 px with no side insets at density 2.75 gives 392 dp.
     */
    private AdSize getAdmobBannerAdSize() {
        float widthPixels = 0;
        float density = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = _activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets()
                    .getInsets(WindowInsets.Type.systemBars());
            widthPixels = metrics.getBounds().width()
                    - insets.left
                    - insets.right;
            density = _activity.getResources().getDisplayMetrics().density;
        } else {
            Display display = _activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            density = outMetrics.density;
        }
        // The cast truncates, so 392.7 dp becomes 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_activity, adWidth);
    }

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * The banner is built in code and given the id banner_ad_id, which is how showBanner,
     * hideBanner and changeBannerPosition find it later. It is added with currentBanneParams,
     * which initBannerAds sets to the top position. Its listener callbacks do nothing.
     */
    private void initAdmobBanner() {
        AdView adView = new AdView(_activity);
        adView.setId(R.id.banner_ad_id);
        adView.setAdSize(getAdmobBannerAdSize());
        adView.setAdUnitId(BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        adView.loadAd(adRequest);
        adContainer.addView(adView, currentBanneParams);
    }

    private boolean isHaveVideoRewarded() {
        if (rewardedVideoAd != null) {
            return true;
        }
        if (IronSource.isRewardedVideoAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing while interstitials are turned off. A successful load stores the ad for
     * callInterstitialSequence, and a failed load clears the reference so isHaveSmartWall and
     * showInterstitialAd see that none is ready.
     */
    private void loadInterstitialAd() {
        if (!isDisplayInterstitalAdv) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(_activity, INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * The full-screen callback is set when the ad loads, not when it is shown. Dismissal clears
     * the reference and loads the next ad. A failed show starts a new load but keeps the old
     * reference until that load replaces or clears it.
     */
    private void loadRewardInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(_activity, ADMOB_REWARD_INTERSTITIAL_ID, adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                rewardedInterstitialAd = null;
                                loadRewardInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                loadRewardInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedInterstitialAd = null;
                    }
                });
    }

    /**
     * If a video was requested while none was loaded (isForceShowVideo), a successful load shows
     * it at once. A failed load falls back to IronSource. If that also has nothing, the user sees
     * a toast, the handler gets onClosed and is cleared. The flag is reset first so a later
     * load cannot show the ad again.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(_activity, VIDEO_REWARDED_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedVideoAd = ad;
                        if (rewardedVideoAd != null && rewardedHanlder != null && isForceShowVideo) {
                            isForceShowVideo = false;
                            callRewardSequence();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedVideoAd = null;
                        if (rewardedHanlder != null && isForceShowVideo) {
                            // The fallback is posted through mUiHandler with no delay, so it runs
                            // as its own message on the main looper.
                            mUiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isForceShowVideo = false;
                                    if (!callRewardSequence()) {
                                        if (_activity != null) {
                                            Toast.makeText(_activity, _activity.getString(R.string.video_reward_load_fail), Toast.LENGTH_SHORT).show();
                                        }
                                        if (rewardedHanlder != null) {
                                            rewardedHanlder.onClosed();
                                        }
                                        rewardedHanlder = null;
                                    }
                                }
                            }, 0);
                        }
                    }


                });
    }

    /**
     * Acts only while a request is pending, so duplicate reward events count once. It increments
     * the persisted "viewRewardCompletedCount" and saves it, for example 4 becomes 5.
     */
    private void rewardCompleted() {
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.onRewarded();
            rewardedHanlder = null;
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.MakeSpecialLong);
            PlayerData.putInt("viewRewardCompletedCount", PlayerData.getInt("viewRewardCompletedCount", 0) + 1);
            PlayerData.save();
        }
    }

    /**
     * The same guard as rewardCompleted means a close that comes after the reward has already been
     * reported is ignored. Otherwise the caller gets onClosed and the user sees a toast.
     */
    private void rewardFail() {
        if (rewardedHanlder != null) {
            isForceShowVideo = false;
            rewardedHanlder.onClosed();
            rewardedHanlder = null;
            if (_activity != null) {
                Toast.makeText(_activity, "It is a pity, you close video ads!", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Returns false without trying when the activity is finishing. After a failed attempt it
     * stores interstitialEventCount as the play counter, so the next showSmartWall call passes the
     * threshold again. For example, with a threshold of 3 the stored 3 becomes 4. The interstitial
     * handler is invoked only after a show call and is cleared after every attempt.
     */
    private boolean showIntersitial() {
        if (_activity.isFinishing()) {
            return false;
        }
        boolean shown = callInterstitialSequence();
        if (!shown) {
            PlayerData.putInt("PlayAdvCount", (int) interstitialEventCount);
            PlayerData.save();
        } else if (interstitialHandler != null) {
            interstitialHandler.invoke();
        }
        interstitialHandler = null;
        return shown;
    }

    /**
     * Resets the polling state, then returns without a dialog when neither AdMob nor IronSource
     * has an interstitial ready. The first tick starts 500 ms after the dialog appears.
     */
    private void showInterstitialAd(int waitTime) {
        interstitialHasShown = false;
        intMaximumWaitTime = waitTime;
        isForceShow = false;
        if (interstitialAd == null && !IronSource.isInterstitialReady()) {
            return;
        }
        if (!_activity.isFinishing()) {
            dialogLoading = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialogLoading.setContentView(R.layout.dialog_loading);
            dialogLoading.show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    // TimerTask runs on the timer's own thread, so each tick is passed to the UI
                    // thread with runOnUiThread before it touches views or ads.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            _activity.runOnUiThread(TimerAdmob_TickWaitTime);
                        }
                    }, 0, 1000);
                }
            }, 500);
        }
    }

    /**
     * The chosen params are kept in currentBanneParams even when the view is already placed, and
     * the view's params are only replaced when they differ.
     */
    public void changeBannerPosition(boolean isBottom) {
        if (!isDisplayBannerAdv)
            return;
        View view = adContainer.findViewById(R.id.banner_ad_id);
        if (view == null) {
            return;
        }
        if (isBottom) {
            currentBanneParams = adParamsBottom;
            if (!view.getLayoutParams().equals(adParamsBottom)) {
                view.setLayoutParams(adParamsBottom);
            }
        } else {
            currentBanneParams = adParamsTop;
            if (!view.getLayoutParams().equals(adParamsTop)) {
                view.setLayoutParams(adParamsTop);
            }
        }
    }

    /**
     * INVISIBLE keeps the banner's space in the layout, and showBanner makes it visible again.
     */
    public void hideBanner() {
        View view = adContainer.findViewById(R.id.banner_ad_id);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes both native ad views that may be in the container; either may be absent.
     */
    public void hideNative() {
        isShowNative = false;
        View view = adContainer.findViewById(R.id.native_ad_id);
        if (view != null) {
            adContainer.removeView(view);
        }
        view = adContainer.findViewById(R.id.temp_native_ad_id);
        if (view != null) {
            adContainer.removeView(view);
        }
    }

    /**
     * The isDisplayInterstitialAdv argument gates both the banner and the interstitial load.
     * Rewarded and rewarded-interstitial ads always start loading.
     */
    public void init(Activity activity, RelativeLayout adContainer, boolean isDisplayInterstitialAdv, Bundle options) {
        this._activity = activity;
        mUiHandler = new Handler(Looper.getMainLooper());
        this.adContainer = adContainer;
        this.isDisplayInterstitalAdv = isDisplayInterstitialAdv;
        this.isDisplayBannerAdv = isDisplayInterstitialAdv;
        if (this.isDisplayInterstitalAdv) {
            initBannerAds();
        }
        if (this.isDisplayInterstitalAdv) {
            loadInterstitialAd();
        }
        loadRewardedAd();
        loadRewardInterstitialAd();
        if (isActiveIronSrc) {
            // The metadata is set before IronSource.init, and init registers only the rewarded
            // video ad unit.
            IronSource.setMetaData("AdMob_TFCD", "false");
            IronSource.setMetaData("Facebook_IS_CacheFlag",
                    " VIDEO");
            IronSource.init(_activity, IRONSRC_API_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
            // Only the reward and show-failure events are forwarded, each posted through
            // mUiHandler to the same rewardCompleted and rewardFail used by the AdMob paths.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean b) {
                }

                @Override
                public void onRewardedVideoAdStarted() {
                }

                @Override
                public void onRewardedVideoAdEnded() {
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                        }
                    });
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardFail();
                        }
                    });
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                }
            });
        }
    }

    protected void initBannerAds() {
        if (!isDisplayBannerAdv)
            return;
        adParamsBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParamsBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adParamsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParamsTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParamsTop.addRule(RelativeLayout.CENTER_HORIZONTAL);
        currentBanneParams = adParamsTop;
        initAdmobBanner();
    }

    /**
     * Invokes the callback at once only when a video is available; when none is, the callback is
     * never called.
     */
    public void isHaveRewardedVideo(Callback callback) {
        if (callback == null)
            return;
        if (rewardedVideoAd != null) {
            callback.invoke();
        } else if (isActiveIronSrc && IronSource.isRewardedVideoAvailable()) {
            callback.invoke();
        }
    }

    /**
     * Like isHaveRewardedVideo but checks only the AdMob rewarded interstitial.
     */
    public void isHaveRewardInterstitial(Callback callback) {
        if (callback == null)
            return;
        if (rewardedInterstitialAd != null) {
            callback.invoke();
        }
    }

    public void isHaveTriggerAds(Callback callback) {
    }

    /**
     * Checks only the loaded AdMob interstitial, not IronSource, although showInterstitialAd would
     * also accept IronSource.
     */
    public void isHaveSmartWall(Callback callback) {
        if (interstitialAd != null && callback != null) {
            callback.invoke();
        }
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    /**
     * Forwards the activity lifecycle to IronSource and uses the activity set by init.
     */
    public void onResumeAfter() {
        IronSource.onResume(_activity);
    }

    public void onPauseAfter() {
        IronSource.onPause(_activity);
    }


    public void onResume() {
    }

    /**
     * displayEventCount sets both the current and the original interstitial threshold.
     * increaseEventCount is the increase applied in showRewardedVideo. displayAfterLevel is the
     * level gate in showSmartWall.
     */
    public void setConfig(boolean ironEnable, long displayEventCount, long increaseEventCount, long displayAfterLevel, boolean isActiveOpenAdv) {
        // Writing displayEventCount to both thresholds undoes any increase that showRewardedVideo
        // made to interstitialEventCount.
        PlayerData.putBoolean("is_active_openadv", isActiveOpenAdv);
        PlayerData.save();
        isActiveIronSrc = ironEnable;
        orginalInterstitialEventCount = displayEventCount;
        interstitialEventCount = displayEventCount;
        displayInterstitialAfterLevel = displayAfterLevel;
        interstitialIncreaseCount = increaseEventCount;
    }

    /**
     * Changes only the interstitial flag, so the banner keeps its own setting.
     */
    public void setDisplayInterstitalAdv(boolean b) {
        isDisplayInterstitalAdv = b;
    }

    /**
     * Showing the banner also removes any native ad views, so the two are not on screen together.
     */
    public void showBanner() {
        if (!isDisplayBannerAdv)
            return;
        View view = adContainer.findViewById(R.id.banner_ad_id);
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        hideNative();
    }


    /**
     * Skips the level gate and the play counter of showSmartWall and polls for up to the same
     * 3-second wait; the callback fires only if a show starts.
     */
    public void showDirectSmartWall(Callback callback) {
        interstitialHandler = callback;
        showInterstitialAd(3);
    }


    /**
     * When no rewarded interstitial is loaded, nothing happens: the callback is neither stored nor
     * called. Only the reward is reported here; dismissal and reload come from the callback set in
     * loadRewardInterstitialAd.
     */
    public void showRewardInterstitial(RewardCallback callback) {
        if (rewardedInterstitialAd != null) {
            rewardedHanlder = callback;
            rewardedInterstitialAd.show(_activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rewardCompleted();
                        }
                    });
                }
            });
        }
    }

    /**
     * The force flag is cleared before trying, so an earlier pending request cannot make a later
     * load show its ad. When nothing is ready, the flag is set, a loading toast is shown and a
     * load starts whose callbacks finish the request.
     */
    public void showRewardedVideo(RewardCallback callback) {
        rewardedHanlder = callback;
        isForceShowVideo = false;
        if (!callRewardSequence()) {
            isForceShowVideo = true;
            Toast.makeText(_activity, _activity.getString(R.string.video_reward_loading), Toast.LENGTH_LONG).show();
            loadRewardedAd();
        } else {
            // The threshold is recomputed from the base rather than added to it, so repeated calls
            // give the same value. For example, an ad counter of 7 gives level 2, and with base 2
            // and increase 1 interstitialEventCount becomes 3.
            int adCounter = PlayerData.getAdCounter();
            PlayerData.save();
            int level = adCounter / 3;
            if (level > 0) {
                interstitialEventCount = orginalInterstitialEventCount + interstitialIncreaseCount;
            }
        }
    }

    public void showTriggerAds() {
    }

    public void showSmartWall(int levelIndex) {
        // The gate uses PlayerData.getLevelCount(3), not levelIndex, so no interstitial appears
        // until that count reaches displayInterstitialAfterLevel.
        if (!isDisplayInterstitalAdv || PlayerData.getLevelCount(3) < displayInterstitialAfterLevel) {
            return;
        }
        int counter = PlayerData.getInt("PlayAdvCount", 0);
        counter++;
        boolean isShow = false;
        // Example with threshold 3: a stored 2 becomes 3, so the counter is saved as 0 and an
        // interstitial is attempted. A stored 0 becomes 1 and is saved. A failed save resets
        // PlayerData instead.
        if (counter >= interstitialEventCount) {
            try {
                PlayerData.putInt("PlayAdvCount", 0);
                PlayerData.save();
            } catch (Exception e) {
                PlayerData.reset();
            }
            isShow = true;
        } else {
            try {
                PlayerData.putInt("PlayAdvCount", counter);
                PlayerData.save();
            } catch (Exception e) {
                PlayerData.reset();
            }
        }
        if (isShow) {
            showInterstitialAd(3);
        }
    }

    public void showNative(int i, float f, RewardCallback callback) {
    }
}
