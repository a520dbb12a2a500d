package game.play;

//shows the hand hint if the overlay still exists
class ShowAfterScaleRunnable implements Runnable {
    final ScaleAndRunRunnable scale;

    ShowAfterScaleRunnable(ScaleAndRunRunnable scale) {
        this.scale = scale;
    }

    @Override
    public void run() {
        // Checked when the wait ends, since the overlay may be gone by then; without it no hint is
        // shown.
        if (this.scale.playScreen.blurOverlay != null) {
            this.scale.playScreen.showHandHint(this.scale.counter, this.scale.slot);
        }
    }
}
