package game.play;

import app.game.actors.CoinCounter;

import game.level.Slot;

import t2.a_2;

//removes the hint hand, then shows the hand hint again after an action
class ScaleAndRunRunnable implements Runnable {
    final PlayScreen playScreen;
    final CoinCounter counter;
    final Slot slot;

    ScaleAndRunRunnable(PlayScreen playScreen, CoinCounter counter, Slot slot) {
        this.playScreen = playScreen;
        this.counter = counter;
        this.slot = slot;
    }

    @Override
    public void run() {
        // hintHand is removed but the field is not cleared here.
        if(this.playScreen.hintHand != null) {
            this.playScreen.hintHand.Z();
        }
        // The hint reappears only after a 1.3 wait, through ShowAfterScaleRunnable.
        this.playScreen.O(a_2.E(a_2.e(1.3f)
                , a_2.w(new ShowAfterScaleRunnable(this))));
    }
}
