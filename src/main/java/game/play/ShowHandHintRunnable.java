/*
 * Second half of the hand-hint repeat: it holds the RepeatHandHintRunnable that queued it and
 * reads that object's screen, counter and slot once the delay is over.
 */
package game.play;

//shows the hand hint if the overlay still exists
class ShowHandHintRunnable implements Runnable {
    final RepeatHandHintRunnable repeat;

    ShowHandHintRunnable(RepeatHandHintRunnable repeat) {
        this.repeat = repeat;
    }

    @Override
    public void run() {
        // Checked when the wait ends, since the overlay may be gone by then; without it no hint is
        // shown.
        if (this.repeat.playScreen.blurOverlay != null) {
            this.repeat.playScreen.showHandHint(this.repeat.counter, this.repeat.slot);
        }
    }
}
