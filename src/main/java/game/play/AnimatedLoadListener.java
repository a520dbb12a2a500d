package game.play;

import app.game.actors.CoinCounter;

import game.level.AdCallbacks;

import p2.m_2;

import s2.b_2;

import t2.a_2;

//Load listener that sends the loaded icon towards the counter, then updates the counter
class AnimatedLoadListener implements AdCallbacks.LoadListener {
    final PlayScreen playScreen;
    final CoinCounter counter;
    final String label;

    AnimatedLoadListener(PlayScreen playScreen, CoinCounter counter, String label) {
        this.playScreen = playScreen;
        this.counter = counter;
        this.label = label;
    }

    @Override
    public void onLoaded(b_2 icon) {
        // Target point from U() on the counter's (0, 0); its b and c are the destination.
        m_2 iv = this.counter.U(new m_2(0, 0));
        // DisposeAndNotify is the final step, so the counter updates only after the icon's
        // movement ends.
        icon.j(a_2.E(a_2.m(a_2.k(iv.b, iv.c, 0.5f))
                , a_2.w(new DisposeAndNotify(this, icon))));
    }
}
