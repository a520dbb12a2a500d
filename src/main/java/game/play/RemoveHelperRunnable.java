/*
 * Takes the play screen's helper character off the stage. The screen is reached as
 * listener.reward.playScreen, so the listener's reward and its screen must both be set when this
 * runs.
 */
package game.play;

//removes the helper character and clears the reference to it
class RemoveHelperRunnable implements Runnable {
    final RewardAdListener listener;

    RemoveHelperRunnable(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //make sure it's not null before disposing it
        if (listener.reward.playScreen.helperCharacter != null) {
            listener.reward.playScreen.helperCharacter.remove();
            // Cleared so later runs skip disposal.
            listener.reward.playScreen.helperCharacter = null;
        }
    }
}
