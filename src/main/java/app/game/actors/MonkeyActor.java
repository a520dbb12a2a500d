package app.game.actors;

import app.spine.SpineActor;
import app.ui.GameAssets;
import app.ui.GameConfig;
import game.level.BoardActions;

public class MonkeyActor extends s2.e_2 {

    SpineActor monkeyAnim;

    /**
     * Fixed 70 by 70 frame. The animation name is "monkey_" plus the state's name, and it plays at
     * GameConfig.defaultSpeed.
     */
    public MonkeyActor(BoardActions state) {
        SpineActor spine = new SpineActor("monkey_" + state.getName(), GameAssets.loadPak("spine/monkey.atlas"), 0.061f);
        monkeyAnim = spine;
        spine.m0((70f - spine.I()) / 2, 0);
        spine.setTimeScale(GameConfig.defaultSpeed);
        F0(spine);

        r0(70, 70);
    }
}
