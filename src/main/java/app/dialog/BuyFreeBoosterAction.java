/*
 * Click action of the free booster row: logs a rewarded-video event, then shows the ad with a
 * listener that carries this action's dialog and booster key.
 */
package app.dialog;

import app.managers.SceneManager;

class BuyFreeBoosterAction implements Runnable {
    final BoosterDialog booster;
    final String boosterKey;

    BuyFreeBoosterAction(BoosterDialog booster, String boosterKey) {
        this.booster = booster;
        this.boosterKey = boosterKey;
    }

    @Override
    public void run() {
        SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "buy_one_free_booster");

        SceneManager.getInstance().getGame().showRewardedVideoAd(new FreeBoosterVideoListener(this));
    }
}
