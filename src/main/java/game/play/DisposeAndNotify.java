package game.play;

import game.level.PlayerData;

import s2.b_2;

//this class is sent to Actions.w in AnimatedLoadListener
class DisposeAndNotify implements Runnable {
    final AnimatedLoadListener listener;
    final b_2 actor;

    DisposeAndNotify(AnimatedLoadListener listener, b_2 actor) {
        this.listener = listener;
        this.actor = actor;
    }

    @Override
    public void run() {
        // The icon is removed before the counter refreshes.
        this.actor.Z();
        // The count is read from PlayerData, not incremented, so running this twice shows the same
        // value.
        listener.counter.setCount(PlayerData.getCount(listener.label));
    }
}
