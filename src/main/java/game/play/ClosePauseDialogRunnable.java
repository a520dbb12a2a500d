/*
 * Closes the play screen's pause dialog with its animation, reaching the screen through the
 * listener's reward when run.
 */
package game.play;

//closes the pause dialog
class ClosePauseDialogRunnable implements Runnable {
    final RewardAdListener listener;

    ClosePauseDialogRunnable(RewardAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Scheduled only after pauseDialog was seen non-null in RewardAdListener.
        listener.reward.playScreen.pauseDialog.closeWithAnimation();
    }
}
