package game.play;

class ShowCompleteRunnable implements Runnable {
    final ShowRunnable show;

    ShowCompleteRunnable(ShowRunnable show) {
        this.show = show;
    }

    @Override
    public void run() {
        FadeInAndShow fade = this.show.fade;
        // Called only after the full fade and flight chain completes.
        fade.playScreen.onItemCollected(fade.actor, fade.index, fade.amount, fade.label);
    }
}
