/*
 * Runnable that removes an actor from its parent, then sets the callback's counter to the integer
 * PlayerData stores under the callback's key, read when it runs.
 */
package game.play;

import game.level.PlayerData;

import com.badlogic.gdx.scenes.scene2d.Actor;

//this class is sent to Actions.run in FlyToCounterCallback
class DisposeAndNotify implements Runnable {
    final FlyToCounterCallback callback;
    final Actor actor;

    DisposeAndNotify(FlyToCounterCallback callback, Actor actor) {
        this.callback = callback;
        this.actor = actor;
    }

    @Override
    public void run() {
        this.actor.remove();
        callback.counter.setCount(PlayerData.getInt(callback.key));
    }
}
