/*
 * Android entry activity that hosts the libGDX game and implements AdCallbacks, so every call
 * JewelsGame forwards ends up here. onCreate builds a fullscreen RelativeLayout around the game
 * view and records launch counters in PlayerData. It then starts the remote-config fetch, queues
 * ad setup on the main-thread handler, initializes the play-games and database helpers, and starts
 * a flexible in-app update check. Calls that touch ads, toasts or the play-games UI are posted to
 * handler so they run on the UI thread whatever thread issued them; analytics and crash-key calls
 * run directly on the caller's thread. Lifecycle callbacks notify AdsManager around the super
 * calls, and onResume checks the update state again to show the restart prompt.
 */
package com.cyrira.jewelsblock;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.managers.LanguageManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cyrira.util.AdsManager;
import com.cyrira.util.GameHelper;
import com.cyrira.util.Helper;
import com.cyrira.util.MyFirebaseDatabase;
import com.cyrira.util.MyGamePlayServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import game.level.AdCallbacks;
import game.level.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;

public class PikachuActivity extends AndroidApplication implements AdCallbacks {
    /**
     * Cached by hideSystemUi and compared in onWindowFocusChanged. It stays 0 until hideSystemUi
     * runs during onCreate.
     */
    private int sdkVersion;
    /**
     * Main-looper handler created in onCreate. Every UI-affecting callback posts through it, so
     * queued work runs on the UI thread in the order it was posted.
     */
    private Handler handler;

    /**
     * The libGDX surface view, kept as the anchor for the update-restart snackbar.
     */
    private View gameView;
    private FirebaseAnalytics analytics;
    private HashMap<String, Callback> rewardCallbacks;
    private HashMap<String,String> stringValues;
    /**
     * Stays null when no FirebaseApp is initialized, because fetchRemoteConfig returns before
     * assigning it.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * True only on the very first launch, when date_firstlaunch had never been stored.
     */
    private boolean firstLaunch;

    /**
     * Returns false instead of throwing when no activity handles the intent. This lets callers try
     * a fallback URI in turn.
     */
    private boolean tryStartActivity(Intent intent) {
        try {
            this.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
    /// ==========update===========
    private AppUpdateManager appUpdateManager;

    // Create a listener to track request state updates.
    private InstallStateUpdatedListener installStateListener;

    // check update
    private void checkForUpdates() {
        // Create a listener to track request state updates.
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                // DOWNLOADED means a flexible update is ready to install. The listener may be
                // called off the UI thread, and the snackbar must be shown on it, hence the post.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRestartSnackbar();
                        }
                    });
                } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                    // Once the update is installed the listener has nothing left to track, so it
                    // is removed from the update manager.
                    if (installStateListener != null) {
                        appUpdateManager.unregisterListener(installStateListener);
                    }
                }
            }
        };

        // Returns an intent object that you use to check for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Only a flexible, background-download update is started here. The listener is
                // registered before the flow starts so that the later DOWNLOADED state reaches it.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateListener);
                    startUpdateFlow(appUpdateInfo);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void hideSystemUi() {
        sdkVersion = Build.VERSION.SDK_INT;
        // This work only for android 4.4+
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Code below is to handle presses of Volume up or Volume down.
        // Without this, after pressing volume buttons, the navigation bar will
        // show up and won't hide
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                // A zero FULLSCREEN bit means the system bars became visible, for example after a
                // volume key press. Reapplying the same flags returns the window to sticky
                // immersive mode.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    /*
    Review flow
    */
    private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
        // If the review-info request failed, nothing happens: no dialog appears and nothing is
        // reported back to the game.
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();

            // launchReviewFlow needs the ReviewInfo obtained from requestReviewFlow and the
            // activity that will host the dialog.
            Task<Void> flow = manager.launchReviewFlow(PikachuActivity.this, reviewInfo);
            flow.addOnCompleteListener(flowTask -> {
                /*
                The flow has finished. The API does not indicate whether the user
                reviewed or not, or even whether the review dialog was shown. Thus, no
                matter the result, we continue our app flow.
                 */
                onReviewFinished(flowTask);
            });
        }
    }

    private static void onReviewFinished(Task<Void> flowTask) {
    }

    private void showRestartSnackbar() {
        Snackbar snackbar = Snackbar.make(gameView, LanguageManager.getInstance().translate("restart_game_update"),
                Snackbar.LENGTH_LONG)
                .setAction(
                LanguageManager.getInstance().translate("restart"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(appUpdateManager != null) {
                            // completeUpdate installs the downloaded update and restarts the app.
                            appUpdateManager.completeUpdate();
                        }
                    }
                }).setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
        // setDuration replaces LENGTH_LONG with 10000 ms, giving the user ten seconds to tap
        // restart.
        snackbar.setDuration(10000);
        snackbar.show();
        gameView.invalidate();
    }

    private void fetchRemoteConfig() {
        // Without an initialized FirebaseApp, remote config is skipped entirely and remoteConfig
        // stays null.
        if(FirebaseApp.getApps(PikachuActivity.this).isEmpty()) {
            return;
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 21600 seconds is six hours. Fetches within that window are served from the cached
        // values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(21600)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults answer every getter until fetched values are activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Fetch remote config.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                task.isSuccessful();
                // The values are read whether or not the fetch succeeded. After a failed fetch,
                // PlayerData and AdsManager receive the previously activated values or the XML
                // defaults.
                PlayerData.setDecreaseMove(remoteConfig.getBoolean("is_decrease_move"));
                PlayerData.setDecreasePercent(remoteConfig.getLong("decrease_move_percent"));
                PlayerData.save();
                // init ads config
                AdsManager.getInstance()
                        .setConfig(
                                remoteConfig.getBoolean("is_active_ironsrc"),
                                remoteConfig.getLong("display_interstitial_event_count"),
                                remoteConfig.getLong("increase_interstitial_event_count"),
                                remoteConfig.getLong("display_interstitial_after_level"),
                                remoteConfig.getBoolean("is_active_openadv")
                        );
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // Any exception while starting the flow is caught and dropped, so the update simply
            // does not start.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 5005);
        } catch(Exception e) {
        }
    }

    @Override
    public void logScreenName(String name) {
        // Crashlytics custom keys attach this context to later crash reports. Entering a screen
        // also resets Dialog to the string Empty.
        FirebaseCrashlytics.getInstance().setCustomKey("Screen", name);
        FirebaseCrashlytics.getInstance().setCustomKey("Dialog", "Empty");
    }

    @Override
    public void checkGameInstalled(String bundleId, Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback fires only when the given game is NOT installed, and a null
                // callback is skipped. The check runs on the UI thread via the post.
                if(!Helper.isGameInstalled(PikachuActivity.this, bundleId)) {
                    if(callback != null) {
                        callback.invoke();
                    }
                }
            }
        });
    }

    @Override
    public void setBannerPosition(boolean isTop) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().changeBannerPosition(isTop);
            }
        });
    }

    @Override
    public void logLevel(int level) {
        FirebaseCrashlytics.getInstance().setCustomKey("Level", level);
    }

    @Override
    public void showBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showBanner();
            }
        });
    }

    @Override
    public void hideBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().hideBanner();
            }
        });
    }

    @Override
    public void exitGame() {
        finish();
        // System.exit ends the whole process right after finish is requested.
        System.exit(0);
    }

    @Override
    public void requestRewardInterstitial(Callback rewardInterCompletedListener) {
        // When offline, the call returns without posting anything, so the listener is never
        // invoked.
        if(!GameHelper.isHaveNetwork(PikachuActivity.this)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().isHaveRewardInterstitial(rewardInterCompletedListener);
            }
        });
    }

    @Override
    public void updateLastLevel(int level, int score) {
        MyFirebaseDatabase.getInstance().updateLastLevelToFirebase(level, score);
    }

    @Override
    public void recordLevelStats(final int modeIndex, final int level, final int starCount, final int score,
                                 final int starPass, final int resultInt) {
        // Mode 3 stats are sent only when both the stored level_version and the level reach their
        // remote thresholds, and only for levels up to 1140; achievements are unlocked either way.
        // Example: level_version 5, game_code_commit 4, level_commit 100 sends level 150 but not
        // level 50. Other modes are always sent.
        if(modeIndex == 3) {
            // level_version is written in onCreate from the game_code string resource, so the
            // default of 1 applies only if that write never happened.
            int levelVersion = PlayerData.getInt("level_version", 1);
            if(levelVersion >= remoteConfig.getLong("game_code_commit") && level >= remoteConfig.getLong("level_commit")) {
                // The database call runs on a new background thread, so the caller returns without
                // waiting for the network.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(level <= 1140) {
                            MyFirebaseDatabase.getInstance()
                                    .averageLevel(modeIndex, level, starCount, score, starPass, resultInt);
                        }
                    }
                }).start();
            }
            // unlock achievement
            unlockLevelAchievements(level);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyFirebaseDatabase.getInstance()
                            .averageLevel(modeIndex, level, starCount, score, starPass, resultInt);
                }
            }).start();
        }
    }

    @Override
    public void logScreen(String screen, String screenClass) {
        // Uses the standard Firebase Analytics screen_view event with its screen_name and
        // screen_class keys.
        Bundle params = new Bundle();
        params.putString("screen_name", screen);
        params.putString("screen_class", screenClass);
        analytics.logEvent("screen_view", params);
    }

    @Override
    public String localizeLanguageName(String language) {
        // Names the language in the player's chosen game language rather than the device locale.
        // For example, "de" with CurrentLanguage "en" gives "German".
        return new java.util.Locale(language)
                .getDisplayLanguage(new java.util.Locale(PlayerData.getString("CurrentLanguage")));
    }

    @Override
    public void logEventWithParam(String eventName, String paramName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, value);
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void logLanguage(String name) {
        FirebaseCrashlytics.getInstance().setCustomKey("Language", name);
    }

    @Override
    public void showRewardedVideoAd(final AdCallbacks.RewardCallback rewardCompletedListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showRewardedVideo(rewardCompletedListener);
            }
        });
        // This check runs right after the ad is queued, not when it completes, so it reads the
        // stored count as it is at that moment. Example: count 5 and flag false logs
        // view_5_rewarded and sets the flag; a later call with count 6 sees the flag and skips.
        int viewRewardCount = PlayerData.getInt("viewRewardCompletedCount", 0);
        if(viewRewardCount >= 5 && !PlayerData.getBoolean("submitView5Reward", false)) {
            logEventWithParam("view_5_rewarded", "video_reward", "view_reward");
            PlayerData.putBoolean("submitView5Reward", true);
            PlayerData.save();
        }
    }

    @Override
    public void showRewardInterstitialAd(AdCallbacks.RewardCallback rewardInterCompletedListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showRewardInterstitial(rewardInterCompletedListener);
            }
        });
    }

    @Override
    public boolean requestReview() {
        // When offline, a toast is shown on the UI thread and false is returned. Otherwise
        // dontshowagain is set and true is returned right away, before the asynchronous review
        // flow finishes.
        if(!GameHelper.isHaveNetwork(PikachuActivity.this)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(PikachuActivity.this,
                            "Error with Connection: No Connection Found!", Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }

        PlayerData.putBoolean("dontshowagain", true);
        PlayerData.save();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ReviewManager manager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                launchReviewFlow(manager, task);
            });
        } else {
            final Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(intent);
            } catch(android.content.ActivityNotFoundException anfe) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        }
        return true;
    }


    @Override
    public void requestRewardedVideo(final Callback rewardCompletedListener) {
        if(!GameHelper.isHaveNetwork(PikachuActivity.this)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().isHaveRewardedVideo(rewardCompletedListener);
            }
        });
    }


    @Override
    protected void onActivityResult(int request_code, int result_code, Intent intent) {
        super.onActivityResult(request_code, result_code, intent);
        // Activity results are also handed to the play-games helper, which receives the request
        // and result codes unchanged.
        MyGamePlayServices.getInstance().onActivityResult(PikachuActivity.this,
                request_code, result_code, intent);
    }

    @Override
    public void setUserProperty(String name, String properties) {
        analytics.setUserProperty(name, properties);
    }

    @Override
    public void submitScore(final int score) {
        // Leaderboard submission goes through the UI thread because the helper is given this
        // activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyGamePlayServices.getInstance().submitScoreLeaderboard(PikachuActivity.this, score);
            }
        });
    }

    @Override
    public void showAchievements() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyGamePlayServices.getInstance().onShowAchievementsRequested(PikachuActivity.this);
            }
        });
    }

    @Override
    public void sendQuadEvent(int type, int value1, int value2, int value3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    public void showDirectSmartWall(final Callback smartWallCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showDirectSmartWall(smartWallCallback);
            }
        });
    }

    @Override
    public void showSmartWall(final int levelIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().showSmartWall(levelIndex);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the game instance is constructed, so any shared code that reads
        // JewelsGame.platform sees Android.
        JewelsGame.platform = JewelsGame.Platform.Android;

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Sensors the game does not read are turned off, and the wakelock keeps the screen on
        // while the game runs.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock   = true;

        RelativeLayout layout = new RelativeLayout(this);
        // requestWindowFeature has to be called before setContentView, which comes a few lines
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // initializeForView starts the libGDX backend with a new JewelsGame whose callback is this
        // activity. The returned view is placed in a RelativeLayout, and that same layout is later
        // handed to AdsManager.init.
        View gameView = initializeForView(new JewelsGame(PikachuActivity.this), config);
        layout.addView(gameView);
        this.gameView = gameView;
        setContentView(layout);

        // Bound to the main looper, so posted work runs on the UI thread no matter which thread
        // posts it.
        handler = new Handler(android.os.Looper.getMainLooper());
        firstLaunch = false;
        // A stored value of 0 means no earlier launch was recorded. The first launch stores the
        // current time and sets both the PlayerData flag and firstLaunch.
        if (PlayerData.getLong("date_firstlaunch", 0) == 0) {
            PlayerData.putLong("date_firstlaunch", System.currentTimeMillis());
            PlayerData.setFirstLaunch(true);
            firstLaunch = true;
        }
        stringValues = new HashMap<>();

        rewardCallbacks = new HashMap<>();
        analytics = FirebaseAnalytics.getInstance(this);

        // IMPORTANT. Enable fullscreen on Android 4.4+ devices
        hideSystemUi();

        // launch_count counts earlier launches. The first launch reads 0 and writes 1, and the
        // sixth reads 5, which logs launch_game_5 once; submit5LaunchCount blocks any repeat.
        int launchCount = PlayerData.getInt("launch_count", 0);
        PlayerData.putInt("launch_count", launchCount + 1);
        PlayerData.putBoolean("IsFromLoadingScreen", true);
        PlayerData.putLong("LastPlay", System.currentTimeMillis());
        PlayerData.putBoolean("AskUserLoginGGPLS", true);
        // Integer.parseInt throws NumberFormatException unless the game_code string is a plain
        // integer.
        PlayerData.putInt("level_version", Integer.parseInt(getString(R.string.game_code)));
        if(launchCount >= 5 && !PlayerData.getBoolean("submit5LaunchCount", false)) {
            logEventWithParam("launch_game_5", "video_reward", "view_reward");
            PlayerData.putBoolean("submit5LaunchCount", true);
        }
        // Saved before the remote-config fetch, so these counters persist even if the fetch never
        // completes.
        PlayerData.save();
        fetchRemoteConfig();

        // Init admod
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called inline, so ad setup runs only after onCreate returns.
                // The open-ad flag is read from PlayerData at the moment the post runs.
                AdsManager.getInstance().init(PikachuActivity.this, layout, PlayerData.isActiveOpenAdv(), savedInstanceState);
            }
        });
        if (!firstLaunch) {
            // return_user is logged on every launch except the first.
            logIntEvent("return_user", "return", 1);
        }

        // get intent data
        String intentId = getIntent().getStringExtra("bonus");
        // A non-empty bonus extra from the launching intent is stored for the game. A missing or
        // empty extra leaves any stored bonus untouched.
        if(intentId != null && !intentId.equals("")) {
            PlayerData.putString("bonus", intentId);
            PlayerData.save();
        }

        // Init gameplay service
        MyGamePlayServices.getInstance().init(PikachuActivity.this);
        // Init firebase database
        MyFirebaseDatabase.getInstance().init(PikachuActivity.this);
        // check update
        appUpdateManager = AppUpdateManagerFactory.create(PikachuActivity.this);
        // appUpdateManager must be assigned before this call, since both checkForUpdates and
        // onResume dereference it.
        checkForUpdates();
    }

    @Override
    public void onDestroy() {
        AdsManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // AdsManager gets one hook before and one after the libGDX backend pauses.
        AdsManager.getInstance().onPause();
        super.onPause();
        AdsManager.getInstance().onPauseAfter();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Mirrors onPause, with hooks on both sides of the backend resume. The play-games helper
        // is told afterwards.
        AdsManager.getInstance().onResume();
        super.onResume();
        AdsManager.getInstance().onResumeAfter();
        MyGamePlayServices.getInstance().onResume(PikachuActivity.this);

        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                                // Handles updates that finished downloading while the app was in
                                // the background by showing the restart prompt again. An update
                                // started earlier but still in progress has its flow resumed
                                // instead.
                                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                    showRestartSnackbar();
                                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                    try {
                                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, PikachuActivity.this,
                                                        5005);
                                    } catch(IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() { super.onStop(); }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied whenever the window regains focus, for example after a
        // dialog or ad closes. sdkVersion is 0 until hideSystemUi has set it.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Returns the device locale's language code, such as "en", not the language chosen inside the
     * game.
     */
    @Override
    public String getLanguage() {
        // get Language
        return getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public void openDeveloperPage() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://developer?id=ExampleStudio"));
        // First tries the store app, then the web page, and shows a toast only if neither opens.
        if(!tryStartActivity(intent)) {
            // redirect
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
            if(!tryStartActivity(intent)) {
                android.widget.Toast.makeText(this, "Could not open Android market, please install the market app.",
                                                Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void openMarketPage(String bundleId) {
        // Offline calls return without recording anything. Otherwise the bundle id itself is
        // stored as a true flag in PlayerData before the store page opens.
        if(!GameHelper.isHaveNetwork(PikachuActivity.this)) {
            return;
        }
        PlayerData.putBoolean(bundleId, true);
        PlayerData.save();

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleId));
        try {
            startActivity(intent);
        } catch(android.content.ActivityNotFoundException anfe) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + bundleId));
            startActivity(intent);
        }
    }

    @Override
    public void logDialog(String name) {
        FirebaseCrashlytics.getInstance().setCustomKey("Dialog", name);
    }

    @Override
    public void onStageEvent(int type, int StageIndex) {
    }

    /**
     * Logs an event with a single int parameter. onCreate uses it for return_user.
     */
    public void logIntEvent(String evName, String param, int val) {
        Bundle b = new Bundle();
        b.putInt(param, val);
        analytics.logEvent(evName, b);
    }
    @Override
    public void onThreeIntEvent(int type, int value1, int value2) {
    }
    @Override
    public void onFiveValueEvent(int type, int value1, boolean value2, int value3, int value4) {
    }

    /**
     * UNLOCK LEVEL ACHIEVEMENTS
     */
    private void unlockLevelAchievements(final int level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> achievements = new ArrayList<>();
                // The thresholds are cumulative. Level 450 adds the 400, 200, 100, 50 and 10 stage
                // achievements, and a level below 10 passes an empty list.
                if(level >= 1000) achievements.add(getString(R.string.achievement_clear_1000_stage));
                if(level >= 800) achievements.add(getString(R.string.achievement_clear_800_stage));
                if(level >= 600) achievements.add(getString(R.string.achievement_clear_600_stage));
                if(level >= 400) achievements.add(getString(R.string.achievement_clear_400_stage));
                if(level >= 200) achievements.add(getString(R.string.achievement_clear_200_stage));
                if(level >= 100) achievements.add(getString(R.string.achievement_clear_100_stage));
                if(level >= 50) achievements.add(getString(R.string.achievement_clear_50_stage));
                if(level >= 10) achievements.add(getString(R.string.achievement_clear_10_stage));
                // unlock achievements
                MyGamePlayServices.getInstance().unlockAchivement(PikachuActivity.this, achievements);
            }
        });
    }
}
