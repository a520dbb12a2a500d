/*
 * Click action for the video reward icon: marks the ad as watched, logs the spin video event and
 * shows a rewarded video whose listener credits the stored item name.
 */
package app.game.actors;

import app.managers.SceneManager;

class SpinRewardAdRunnable implements Runnable {
    final SpinWheelScreen screen;
    final String itemName;

    SpinRewardAdRunnable(SpinWheelScreen screen, String itemName) {
        this.screen = screen;
        this.itemName = itemName;
    }

    @Override
    public void run() {
        screen.adWatched = true;
        SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "spin");
        SceneManager.getInstance().getGame().showRewardedVideoAd(new RewardAdListener(this));
    }
}
