/*
 * Second step of the collect chain: it shrinks the flying item onto its goal icon and then runs
 * ItemCollectedRunnable, which reaches the screen through collect.
 */
package game.play;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.UiFactory;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class FlyToGoalRunnable implements Runnable {
    final CollectToGoalRunnable collect;
    final Actor hole;

    FlyToGoalRunnable(CollectToGoalRunnable collect, Actor hole) {
        this.collect = collect;
        this.hole = hole;
    }

    @Override
    public void run() {
        // ItemCollectedRunnable runs when the flight ends, which reports the item as collected.
        UiFactory.animateShrinkToTarget(this.collect.actor
                , this.hole, Actions.run(new ItemCollectedRunnable(this)));
    }
}
