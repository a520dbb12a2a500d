package game.play;

import s2.b_2;

import t2.a_2;

class FadeInAndShow implements Runnable {
    final PlayScreen playScreen;
    final int index;
    final b_2 actor;
    final int amount;
    final String label;

    FadeInAndShow(PlayScreen playScreen, int index, b_2 actor, int amount, String label) {
        this.playScreen = playScreen;
        this.index = index;
        this.actor = actor;
        this.amount = amount;
        this.label = label;
    }

    @Override
    public void run() {
        // index must be valid in goalIcons, otherwise get() throws.
        b_2 hole = this.playScreen.goalIcons.get(this.index);
        // After the 0.8 step, ShowRunnable flies the actor to this hole.
        hole.j(a_2.D(a_2.f(0.8f
                , a_2.w(new ShowRunnable(this, hole)))));
    }
}
