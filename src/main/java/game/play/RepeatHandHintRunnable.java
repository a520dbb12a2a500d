/*
 * Restarts the hand hint for one booster counter and slot. run takes the current hand off the
 * screen and queues the delayed show as an action on the play screen. The three fields are read
 * only later, by the ShowHandHintRunnable this creates, which passes counter and slot on to
 * showHandHint.
 */
package game.play;

import app.game.actors.BoosterCounter;

import game.level.Slot;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

//removes the hint hand, then shows the hand hint again after an action
class RepeatHandHintRunnable implements Runnable {
    final PlayScreen playScreen;
    final BoosterCounter counter;
    final Slot slot;

    RepeatHandHintRunnable(PlayScreen playScreen, BoosterCounter counter, Slot slot) {
        this.playScreen = playScreen;
        this.counter = counter;
        this.slot = slot;
    }

    @Override
    public void run() {
        // hintHand is removed but the field is not cleared here.
        if(this.playScreen.hintHand != null) {
            this.playScreen.hintHand.remove();
        }
        // The hint reappears only after a 1.3 wait, through ShowHandHintRunnable.
        this.playScreen.addAction(Actions.sequence(Actions.delay(1.3f)
                , Actions.run(new ShowHandHintRunnable(this))));
    }
}
