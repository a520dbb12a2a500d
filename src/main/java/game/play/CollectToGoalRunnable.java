/*
 * First step of a collected item's trip to its HUD goal: it waits 0.8 seconds on the goal icon,
 * then FlyToGoalRunnable shrinks the item onto it and ItemCollectedRunnable reports it to the
 * screen. The fields carry the screen, goal index, flying actor, amount and key through that chain
 * unchanged.
 */
package game.play;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class CollectToGoalRunnable implements Runnable {
    final PlayScreen playScreen;
    final int index;
    final Actor actor;
    final int amount;
    final String key;

    CollectToGoalRunnable(PlayScreen playScreen, int index, Actor actor, int amount, String key) {
        this.playScreen = playScreen;
        this.index = index;
        this.actor = actor;
        this.amount = amount;
        this.key = key;
    }

    @Override
    public void run() {
        // index must be valid in goalIcons, otherwise get() throws.
        Actor hole = this.playScreen.goalIcons.get(this.index);
        // After the 0.8 step, FlyToGoalRunnable flies the actor to this hole.
        hole.addAction(Actions.sequence(Actions.delay(0.8f
                , Actions.run(new FlyToGoalRunnable(this, hole)))));
    }
}
