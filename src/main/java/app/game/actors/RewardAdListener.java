/*
 * Handles the rewarded video started from the spin screen. On reward it adds screen.rewardAmount
 * to the counter named by the runnable, saves, updates the coin bar, and opens the level screen 2
 * later; onClosed does nothing.
 */
package app.game.actors;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.level.AdCallbacks;
import game.level.PlayerData;

class RewardAdListener implements AdCallbacks.RewardCallback {
    final SpinRewardAdRunnable runnable;

    RewardAdListener(SpinRewardAdRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRewarded() {
        // Clearing canCollect makes showRewardIcon skip offering the video again.
        runnable.screen.canCollect = false;
        runnable.screen.rewardIcon.remove();
        // showReward has already credited this amount, so for example a 20 coin prize ends up
        // adding 40.
        int count = PlayerData.getInt(runnable.itemName);
        PlayerData.putInt(runnable.itemName, count + runnable.screen.rewardAmount);
        PlayerData.save();
        runnable.screen.coinBar.setCount(PlayerData.getCoins());
        runnable.screen.addAction(
                Actions.sequence(
                        Actions.delay(2f),
                        Actions.run(new LevelEventRunnable(this))
                )
        );
    }

    @Override
    public void onClosed() {

    }
}
