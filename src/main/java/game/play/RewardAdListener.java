package game.play;

import game.level.AdCallbacks;

import t2.a_2;

//Listener for "watch ad to get reward"
class RewardAdListener implements AdCallbacks.RewardCallback {
    final RewardAdRunnable reward;

    RewardAdListener(RewardAdRunnable reward) {
        this.reward = reward;
    }

    @Override
    public void onRewardGranted() {
        reward.playScreen.helperCharacter.Z();
        // The first argument is -(I() + 3); for I() = 100 that is -103. CloseLevelRunnable runs
        // when the movement ends.
        reward.playScreen.helperCharacter.j(a_2.E(a_2.h(
                -reward.playScreen.helperCharacter.I() - 3, 0, 0.5f)
                , a_2.w(new CloseLevelRunnable(this))));

        //activate booster effect
        reward.playScreen.showBoosterEffect(reward.effectIndex);

        //close the pause dialog if it is showing
        if (reward.playScreen.pauseDialog != null && reward.playScreen.pauseDialog.N()) {
            // Closes only a dialog that exists and reports N() true, after a 0.05 delay.
            reward.playScreen.pauseDialog.j(a_2.E(a_2.e(0.05f),
                    a_2.w(new ShowDialogRunnable(this))));
        }
    }

    @Override
    public void onRewardCancelled() {
    }
}
