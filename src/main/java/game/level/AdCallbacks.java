/*
 * Game code depends only on this interface, which keeps level and board logic free of Android and
 * SDK types; the only outside type it uses is the libGDX Actor. Calls run both ways. The game
 * calls the top-level methods, and the platform answers later through Callback or RewardCallback
 * instead of returning a result. BoardEventListener runs inside the game, from the board logic to
 * the screen. Its Callback arguments (onBonusSpecial, onMovesRemaining) hand control back to the
 * board once an animation ends.
 */
package game.level;

import com.badlogic.gdx.scenes.scene2d.Actor;

import game.level.BoardActions.CollectType;
import game.level.BoardActions.TargetType;

/**
 * What the game needs from its platform: ads, analytics, reviews, the store and game services.
 * PikachuActivity implements it on Android; JewelsGame forwards to it. The nested types are the
 * callbacks the game and the platform hand each other.
 */
public interface AdCallbacks {

    /**
     * Takes only a name; logScreen below also passes a screen class.
     */
    void logScreenName(String name);

    /**
     * Calls back when the app with this id is not installed.
     */
    void checkGameInstalled(String bundleId, Callback callback);

    void setBannerPosition(boolean isTop);

    void logLevel(int level);

    void showBanner();

    void hideBanner();

    void exitGame();

    /**
     * Calls back once a rewarded interstitial is ready.
     */
    void requestRewardInterstitial(Callback callback);

    /**
     * Same parameters as MyFirebaseDatabase.updateLastLevelToFirebase.
     */
    void updateLastLevel(int level, int score);

    /**
     * Same parameter order as MyFirebaseDatabase.averageLevel: mode, level, stars, score, pass,
     * result.
     */
    void recordLevelStats(int modeIndex, int level, int starCount, int score, int starPass, int result);

    void logScreen(String screen, String screenClass);

    String localizeLanguageName(String language);

    void logEventWithParam(String eventName, String paramName, String value);

    void logLanguage(String name);

    /**
     * Pairs with requestRewardedVideo. The request reports readiness through a Callback; the show
     * reports the outcome through the RewardCallback.
     */
    void showRewardedVideoAd(RewardCallback callback);

    /**
     * Pairs with requestRewardInterstitial in the same way.
     */
    void showRewardInterstitialAd(RewardCallback callback);

    /**
     * Returns whether a review flow was started.
     */
    boolean requestReview();

    /**
     * Calls back once a rewarded video is ready.
     */
    void requestRewardedVideo(Callback callback);

    void setUserProperty(String name, String value);

    /**
     * MyGamePlayServices.submitScoreLeaderboard takes the same int and drops it while the player
     * is signed out.
     */
    void submitScore(int score);

    /**
     * MyGamePlayServices.onShowAchievementsRequested signs the player in first when needed.
     */
    void showAchievements();

    void sendQuadEvent(int modeIndex, int stageLevel, int starPass, int result);

    void showDirectSmartWall(Callback callback);

    void showSmartWall(int levelIndex);

    String getLanguage();

    void openDeveloperPage();

    void openMarketPage(String bundleId);

    void logDialog(String name);

    void onStageEvent(int type, int index);

    void onThreeIntEvent(int type, int value1, int value2);

    void onFiveValueEvent(int type, int value1, boolean value2, int value3, int value4);

    /**
     * Something asked for has happened: an ad is ready or shown, a dialog closed, an animation
     * ended.
     */
    interface Callback {
        /**
         * Takes no arguments, so anything the callback needs must be captured when it is created.
         */
        void invoke();
    }

    /**
     * The outcome of a rewarded ad: exactly one of the two is called.
     */
    interface RewardCallback {
        void onRewarded();

        /**
         * The ad was closed early or could not be shown; no reward.
         */
        void onClosed();
    }

    /**
     * Where an area effect hits a cell.
     */
    interface CellCallback {
        void onCell(int x, int y);
    }

    /**
     * The out-of-moves offer: moves bought (shown flying from x, y in stage coordinates) or the
     * offer declined.
     */
    interface ExtraMoveCallback {
        void onReward(int moves, float x, float y);

        void onCancel();
    }

    /**
     * Hands over an actor, such as the icon of a bought booster.
     */
    interface ActorCallback {
        void onItem(Actor actor);
    }

    /**
     * What GameBoard tells the screen that plays it. The actors are the views involved, for the
     * screen to animate toward its goal icons.
     */
    interface BoardEventListener {
        void onGoalReached();

        void onChainBroken(Actor cell);

        void onSuperChainBroken(Actor cell);

        void onFishCaught(Actor fish);

        void onBoatCollected(Actor rock);

        void onMonsterKilled(Actor cell);

        void onMonster2Killed(Actor cell);

        void onBigMonsterKilled(Actor cell);

        void onToxicSpread();

        void onPowerCollected(Actor cell);

        void onPower2Collected(Actor cell);

        void onPower3Collected(Actor cell);

        /**
         * A drop of any other kind (Power2x2) reached its exit.
         */
        void onDropCollected(Actor cell);

        void onKeyCollected(Actor key);

        void onAntKilled(Actor ant);

        void onCandleBurnt(Actor candle);

        void onMummyKilled(Actor mummy);

        void onOnionCollected(Actor gem);

        /**
         * A jewel counted for the jewel goal; onX2 when it lay on X2 ground.
         */
        void onJewelCollected(Actor cell, CollectType type, boolean onX2);

        /**
         * The bonus phase picked this cell; the listener animates it, then calls then.invoke(),
         * which turns it into a special.
         */
        void onBonusSpecial(Actor cell, Callback then);

        /**
         * byUser is false for the moves the bonus phase spends.
         */
        void onMoveUsed(boolean byUser);

        /**
         * Shows an effect or the tutorial dialog above the board.
         */
        void showOverlay(Actor actor);

        void onScore(int x, int y, int points);

        void onBlockerBroken(Actor cell);

        void onBlocker2Broken(Actor cell);

        void onBlocker3Broken(Actor cell);

        void onBlocker4Broken(Actor cell);

        void onBoxBroken(Actor cell);

        void onToxicBroken(Actor cell);

        void onPyramidBuilt(Actor cell);

        void onGoldCollected(Actor cell);

        void onGeckoCollected(Actor cell);

        void onTomatoCollected(Actor tomato);

        void onSkeletonKilled(Actor heart);

        void onPearlCollected(Actor pearl);

        void onChestPearlCollected(Actor pearl);

        void onBubblePopped(Actor ground);

        /**
         * A tutorial step was closed.
         */
        void onMissionClosed();

        /**
         * The booster the next tap uses, None when none is armed.
         */
        TargetType getSelectedBooster();

        void onBoosterUsed();

        /**
         * No move is left even after shuffling, while the player still has moves.
         */
        void onRefreshFailed();

        void onTurnEnded();

        void onUserMoveStopped();

        /**
         * The board finished panning to its other view.
         */
        void onBoardSwitched();

        /**
         * The bonus phase: then.invoke() turns the next cells into specials.
         */
        void onMovesRemaining(int count, Callback then);

        /**
         * Play is over; the win or lose flow starts.
         */
        void onFinished();
    }
}
