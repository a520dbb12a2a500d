package game.play;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.UiFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class ShowRunnable implements Runnable {
    final FadeInAndShow fade;
    final Actor hole;

    ShowRunnable(FadeInAndShow fade, Actor hole) {
        this.fade = fade;
        this.hole = hole;
    }

    @Override
    public void run() {
        // ShowCompleteRunnable runs when the flight ends, which reports the item as collected.
        UiFactory.animateShrinkToTarget(this.fade.actor
                , this.hole, Actions.run(new ShowCompleteRunnable(this)));
    }
}
