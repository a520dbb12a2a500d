/*
 * Bridges the libGDX game core to its host platform. It owns the camera, the sprite batch and the
 * asset manager, and passes every analytics, ad, review and store request unchanged to the
 * AdCallbacks object given at construction. create() builds the camera, the batch and the asset
 * manager, then asks SceneManager for the LOADING scene, so getBatch must not be called before
 * create has run. dispose() resets the singleton managers, saves PlayerData and frees caches,
 * assets and the batch before handing off to Game.dispose. The static platform field defaults to
 * Desktop, and the Android activity overwrites it before it builds the game.
 */
package com.cyrira.jewelsblock;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import game.level.AdCallbacks;
import game.level.PlayerData;

import app.managers.FontManager;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;

import app.ui.GameAssets;

import com.badlogic.gdx.Game;

import com.badlogic.gdx.assets.AssetManager;

public class JewelsGame extends Game {
    /**
     * Targets that shared code can tell apart through the static platform field.
     */
    public enum Platform {Desktop, Android, Web}
    private AssetManager assetManager;
    /**
     * Host implementation that receives every forwarded call. It is set once in the constructor
     * and never reassigned. Every forwarding method dereferences it directly, so it must be
     * non-null.
     */
    private AdCallbacks callback;
    private OrthographicCamera camera;
    private PolygonSpriteBatch batch;

    /**
     * Mutable global with no synchronization. It starts as Desktop, and the Android activity sets
     * it to Android in onCreate before constructing this game.
     */
    public static Platform platform = Platform.Desktop;

    /**
     * Only stores the callback. No graphics objects exist until libGDX calls create(), so the
     * camera and batch stay null until then.
     */
    public JewelsGame(AdCallbacks callback) {
        this.callback = callback;
    }


    // Services event-------------------
    public void onStageEvent(int type, int index) {
        // Every method in this block passes its arguments straight through with no checks or
        // thread switching. The callback implementation decides which thread does the work.
        callback.onStageEvent(type, index);
    }
    public void submitScore(int score) {
        callback.submitScore(score);
    }
    public void sendQuadEvent(int modeIndex, int stageLevel, int starPass, int result) {
        callback.sendQuadEvent(modeIndex, stageLevel, starPass, result);
    }
    public void recordLevelStats(int modeIndex, int stageLevel, int starCount, int score, int starPass, int result) {
        callback.recordLevelStats(modeIndex, stageLevel, starCount, score, starPass, result);
    }

    public void logDialog(String name) {
        callback.logDialog(name);
    }

    public void logEventWithParam(String evName, String paramName, String paramValue) {
        callback.logEventWithParam(evName, paramName, paramValue);
    }
    public void logLevel(int level) {
        callback.logLevel(level);
    }
    public void logLanguage(String name) {
        callback.logLanguage(name);
    }
    public void updateLastLevel(int level, int score) {
        callback.updateLastLevel(level, score);
    }
    public void logScreen(String screen, String screenClass) {
        callback.logScreen(screen, screenClass);
    }
    public void logScreenName(String name) {
        callback.logScreenName(name);
    }

    /**
     * Resets managers and flushes PlayerData before releasing the asset manager and calling super.
     * assetManager is nulled so getAssetManager builds a fresh one if asked later.
     */
    @Override
    public void dispose() {
        SceneManager.getInstance().reset();
        SoundManager.getInstance().dispose();
        LanguageManager.getInstance().reset();
        FontManager.getInstance().releaseInstance();
        // Saving here persists player progress on each normal shutdown of the game, after the
        // managers above have been reset.
        PlayerData.save();
        GameAssets.disposeCaches();
        if(assetManager != null) {
            // clear() unloads every asset the manager holds, which releases their native
            // resources.
            assetManager.clear();
            assetManager = null;
        }
        // batch is only ever created in create(), so this step relies on create having run earlier
        // in the lifecycle.
        batch.dispose();
        // Game.dispose hides the current screen, if there is one, after this class's own resources
        // are gone.
        super.dispose();
    }

    /**
     * Sets up a fixed 640 x 1066 camera, the batch and the asset manager, then shows the LOADING scene.
     */
    @Override
    public void create() {
        camera = new OrthographicCamera(640, 1066);
        // Centering the camera at half the viewport puts world (0,0) at the bottom-left corner.
        // World x then runs 0 to 640 across and y runs 0 to 1066 up.
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0f);
        // update() recomputes camera.combined, the matrix that getBatch copies into the batch.
        camera.update();
        batch = new PolygonSpriteBatch();

        // This replaces any manager that an earlier getAssetManager call created lazily before
        // create ran.
        assetManager = new AssetManager();
        // The scene is shown last so that the loading scene can use the batch and asset manager
        // built above.
        SceneManager.getInstance().showScreen(SceneManager.SceneType.LOADING);
    }

    // AdCallbacks
    public void setBannerPosition(boolean isTop) {
        callback.setBannerPosition(isTop);
    }
    public void exitGame() { callback.exitGame(); }

    /**
     * Creates the asset manager lazily, so callers get one even before create() runs or after dispose() cleared it.
     */
    public AssetManager getAssetManager() {
        if(assetManager == null) {
            assetManager = new AssetManager();
        }
        return assetManager;
    }
    public String getLanguage() {
        return callback.getLanguage();
    }
    /**
     * Returns the host's display name for the given language code.
     */
    public String localizeLanguageName(String language) { return callback.localizeLanguageName(language);}
    /**
     * Needs create() to have run first; before that, batch and camera are null.
     */
    public PolygonSpriteBatch getBatch() {
        // The camera projection is reapplied on every call, so callers always draw in the fixed
        // 640 x 1066 world space.
        batch.getProjectionMatrix().set(camera.combined);
        return batch;
    }
    public void openMarketPage(String bundleId) { callback.openMarketPage(bundleId); }
    public boolean requestReview() { return callback.requestReview(); }
    public void checkGameInstalled(String bundleId, AdCallbacks.Callback callback) {
        // The parameter shadows the field, so this.callback is the host and callback is the
        // listener being passed through.
        this.callback.checkGameInstalled(bundleId, callback);
    }
    public void requestRewardInterstitial(final AdCallbacks.Callback rewardInterCompletedListener) {
        callback.requestRewardInterstitial(rewardInterCompletedListener);
    }
    public void requestRewardedVideo(final AdCallbacks.Callback rewardCompletedListener) {
        callback.requestRewardedVideo(rewardCompletedListener);
    }
    public void openDeveloperPage() { callback.openDeveloperPage(); }
    public void setUserProperty(String propName, String value) { callback.setUserProperty(propName, value); }
    public void showAchievements() {
        callback.showAchievements();
    }
    public void showBanner() {
        callback.showBanner();
    }
    public void hideBanner() {
        callback.hideBanner();
    }
    public void showDirectSmartWall(AdCallbacks.Callback callback) {
        // Same shadowing as checkGameInstalled: this.callback is the host and the argument is the
        // smart-wall listener.
        this.callback.showDirectSmartWall(callback);
    }
    public void showRewardInterstitialAd(AdCallbacks.RewardCallback rewardInterCompletedListener) {
        callback.showRewardInterstitialAd(rewardInterCompletedListener);
    }
    public void showRewardedVideoAd(AdCallbacks.RewardCallback rewardCompletedListener) {
        callback.showRewardedVideoAd(rewardCompletedListener);
    }
    public void showSmartWall(int levelIndex) {
        callback.showSmartWall(levelIndex);
    }

    public void onThreeIntEvent(int type, int value1, int value2) {
        callback.onThreeIntEvent(type, value1, value2);
    }
    public void onFiveValueEvent(int type, int value1, boolean value2, int value3, int value4) {
        callback.onFiveValueEvent(type, value1, value2, value3, value4);
    }
}
