package app.game.actors;

import app.ui.GameAssets;
import app.ui.GameConfig;
import s2.e_2;
import s2.f_2;
import skeleton.SpineActor;
import v2.c_2;

public class PowerThreeBoard extends e_2 {

    SpineActor spine = null;

    public PowerThreeBoard() {
        spine = new SpineActor("power3", GameAssets.loadPak("spine/power3.atlas"), 0.076f);
        // Half of 70 minus the spine's I(). For example, I() = 50 gives 10. The second offset is
        // 0.
        spine.m0((70-spine.I())/2, 0);
        // Uses the shared GameConfig.defaultSpeed, not a board-specific value.
        spine.setSpeed(GameConfig.defaultSpeed);
        F0(spine);
        r0(70, 70);

        spine.k(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
            }
        });
    }
}
