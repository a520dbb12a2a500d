/*
 * Runnable that logs an analytics event, then asks the game to show a rewarded video with a
 * RewardAdListener wrapping this runnable.
 */
package game.play;

import app.managers.SceneManager;

//shows a rewarded video for a free booster
class RewardAdRunnable implements Runnable {
    /**
     * RewardAdListener reads this screen and effectIndex back through its reward field once the
     * reward arrives.
     */
    final PlayScreen playScreen;
    final int effectIndex;

    RewardAdRunnable(PlayScreen playScreen, int effectIndex) {
        this.playScreen = playScreen;
        this.effectIndex = effectIndex;
    }

    @Override
    public void run() {
        SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "play_screen_free_booster");
        SceneManager.getInstance().getGame().showRewardedVideoAd(new RewardAdListener(this));
    }
}
