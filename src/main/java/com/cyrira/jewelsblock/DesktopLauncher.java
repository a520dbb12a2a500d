/*
 * Launches the game in an LWJGL3 desktop window of 480 by 800 and hands it a desktop
 * implementation of AdCallbacks. In that implementation, ads, rewards, install checks and smart
 * walls invoke their callbacks straight away, banners do nothing, and analytics calls only write a
 * line to the log under the "Desktop" tag. The language comes from the JVM's default locale, and
 * exitGame closes the application.
 */
package com.cyrira.jewelsblock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;

import java.util.Locale;

import game.level.AdCallbacks;
import game.level.PlayerData;

/**
 * Starts the game in a desktop window. Its AdCallbacks is the desktop's plain stand-in for the
 * platform: analytics are only logged, a rewarded ad is always ready and pays at once, an
 * interstitial shows nothing and is closed at once, and there is no banner, review, store page or
 * achievement.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Jewels Block");
        // A portrait window sized 480 by 800.
        config.setWindowedMode(480, 800);
        // Each launch is marked as on Android, so the spin wheel shows after loading.
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override public void created(Lwjgl3Window window) { PlayerData.putBoolean("IsFromLoadingScreen", true); }
        });
        // The services object is given to the game before the window opens.
        new Lwjgl3Application(new JewelsGame(new DesktopServices()), config);
    }

    static class DesktopServices implements AdCallbacks {
        @Override public void hideBanner() { }
        private static final String TAG = "Desktop";

        /**
         * Needs Gdx.app, which is set once the application has started.
         */
        private static void log(String message) {
            Gdx.app.log(TAG, message);
        }

        @Override public void logScreenName(String name) { log("screen " + name); }
        /**
         * Invokes the callback at once for any bundle id.
         */
        @Override public void checkGameInstalled(String bundleId, Callback callback) { callback.invoke(); }
        @Override public void setBannerPosition(boolean isTop) { }
        @Override public void logLevel(int level) { log("level " + level); }
        @Override public void showBanner() { }
        /**
         * Closes the desktop application.
         */
        @Override public void exitGame() { Gdx.app.exit(); }
        /**
         * Invokes the callback at once, as if one were always ready.
         */
        @Override public void requestRewardInterstitial(Callback callback) { callback.invoke(); }
        @Override public void updateLastLevel(int level, int score) { log("last level " + level + ", score " + score); }
        @Override public void recordLevelStats(int modeIndex, int level, int starCount, int score, int starPass, int result) {
            log("level stats " + modeIndex + " " + level + " " + starCount + " " + score + " " + starPass + " " + result);
        }
        @Override public void logScreen(String screen, String screenClass) { log("screen " + screen + " " + screenClass); }
        /**
         * Example: "fr" gives "français", the language named in its own locale.
         */
        @Override public String localizeLanguageName(String language) {
            Locale locale = Locale.forLanguageTag(language);
            return locale.getDisplayLanguage(locale);
        }
        @Override public void logEventWithParam(String eventName, String paramName, String value) { log(eventName + " " + paramName + "=" + value); }
        @Override public void logLanguage(String name) { log("language " + name); }
        /**
         * Rewards at once without showing anything.
         */
        @Override public void showRewardedVideoAd(RewardCallback callback) { callback.onRewarded(); }
        /**
         * Rewards at once without showing anything.
         */
        @Override public void showRewardInterstitialAd(RewardCallback callback) { callback.onRewarded(); }
        @Override public boolean requestReview() {
            log("no review on the desktop");
            // Returns false to report that no review was requested.
            return false;
        }
        /**
         * Invokes the callback at once, as if a video were always ready.
         */
        @Override public void requestRewardedVideo(Callback callback) { callback.invoke(); }
        @Override public void setUserProperty(String name, String value) { log("user " + name + "=" + value); }
        @Override public void submitScore(int score) { log("score " + score); }
        @Override public void showAchievements() { log("no achievements on the desktop"); }
        @Override public void sendQuadEvent(int modeIndex, int stageLevel, int starPass, int result) {
            log("quad " + modeIndex + " " + stageLevel + " " + starPass + " " + result);
        }
        /**
         * Invokes the callback at once without showing anything.
         */
        @Override public void showDirectSmartWall(Callback callback) { callback.invoke(); }
        @Override public void showSmartWall(int levelIndex) { }
        /**
         * Example: a JVM in a US English locale returns "en".
         */
        @Override public String getLanguage() { return Locale.getDefault().getLanguage(); }
        @Override public void openDeveloperPage() { log("no store page on the desktop"); }
        @Override public void openMarketPage(String bundleId) { log("no store page on the desktop: " + bundleId); }
        @Override public void logDialog(String name) { log("dialog " + name); }
        @Override public void onStageEvent(int type, int index) { log("stage event " + type + " " + index); }
        @Override public void onThreeIntEvent(int type, int value1, int value2) { log("event " + type + " " + value1 + " " + value2); }
        @Override public void onFiveValueEvent(int type, int value1, boolean value2, int value3, int value4) {
            log("event " + type + " " + value1 + " " + value2 + " " + value3 + " " + value4);
        }
    }
}
