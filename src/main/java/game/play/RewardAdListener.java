package game.play;

import game.level.AdCallbacks;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

//Listener for "watch ad to get reward"
class RewardAdListener implements AdCallbacks.RewardCallback {
    final RewardAdRunnable reward;

    RewardAdListener(RewardAdRunnable reward) {
        this.reward = reward;
    }

    @Override
    public void onRewarded() {
        reward.playScreen.helperCharacter.remove();
        // The first argument is -(getWidth() + 3); for getWidth() = 100 that is -103.
        // RemoveHelperRunnable runs when the movement ends.
        reward.playScreen.helperCharacter.addAction(Actions.sequence(Actions.moveBy(
                -reward.playScreen.helperCharacter.getWidth() - 3, 0, 0.5f)
                , Actions.run(new RemoveHelperRunnable(this))));

        //activate booster effect
        reward.playScreen.showBoosterEffect(reward.effectIndex);

        //close the pause dialog if it is showing
        if (reward.playScreen.pauseDialog != null && reward.playScreen.pauseDialog.hasParent()) {
            // Closes only a dialog that exists and reports hasParent() true, after a 0.05 delay.
            reward.playScreen.pauseDialog.addAction(Actions.sequence(Actions.delay(0.05f),
                    Actions.run(new ClosePauseDialogRunnable(this))));
        }
    }

    @Override
    public void onClosed() {
    }
}
