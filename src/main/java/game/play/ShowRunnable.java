package game.play;

import s2.b_2;

import app.ui.UiFactory;

import t2.a_2;

class ShowRunnable implements Runnable {
    final FadeInAndShow fade;
    final b_2 hole;

    ShowRunnable(FadeInAndShow fade, b_2 hole) {
        this.fade = fade;
        this.hole = hole;
    }

    @Override
    public void run() {
        // ShowCompleteRunnable runs when the flight ends, which reports the item as collected.
        UiFactory.flyTo(this.fade.actor
                , this.hole, a_2.w(new ShowCompleteRunnable(this)));
    }
}
