package game.play;

import game.level.PlayerData;

import com.badlogic.gdx.scenes.scene2d.Actor;

//this class is sent to Actions.run in AnimatedLoadListener
class DisposeAndNotify implements Runnable {
    final AnimatedLoadListener listener;
    final Actor actor;

    DisposeAndNotify(AnimatedLoadListener listener, Actor actor) {
        this.listener = listener;
        this.actor = actor;
    }

    @Override
    public void run() {
        // The icon is removed before the counter refreshes.
        this.actor.remove();
        // The count is read from PlayerData, not incremented, so running this twice shows the same
        // value.
        listener.counter.setCount(PlayerData.getInt(listener.label));
    }
}
