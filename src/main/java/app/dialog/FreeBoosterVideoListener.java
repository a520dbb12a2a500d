/*
 * Grants the free booster after a rewarded video, using the dialog and key held by the
 * `BuyFreeBoosterAction` that showed the ad; closing the ad without a reward does nothing.
 */
package app.dialog;

import game.level.AdCallbacks;
import game.level.PlayerData;
import com.badlogic.gdx.scenes.scene2d.Actor;

class FreeBoosterVideoListener implements AdCallbacks.RewardCallback {
    final BuyFreeBoosterAction action;

    FreeBoosterVideoListener(BuyFreeBoosterAction action) {
        this.action = action;
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onRewarded() {
        // Resets the same counter that BoosterDialog uses to offer the free-booster dialog.
        PlayerData.putInt("countWatchVideoForFreeOnBooster", 0);

        if (action.booster.purchaseCallback != null) {
            Actor actor = action.booster.createRewardItem(action.booster.freeButton);
            action.booster.purchaseCallback.onItem(actor);
        }


        // Runs after the reward item is created from the button, so the item is placed while the
        // button is still in its row.
        action.booster.freeButton.remove();
        PlayerData.putBoolean("one_booster_free", true);
        action.booster.purchaseBooster(1, 0, action.boosterKey);
    }
}
