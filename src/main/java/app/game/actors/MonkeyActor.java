/*
 * Builds a 70 by 70 tile holding one spine animation, named monkey_ plus the state's type, from
 * the monkey atlas, centered horizontally at the bottom and set to the default game speed.
 */
package app.game.actors;

import app.spine.SpineActor;
import app.ui.GameAssets;
import app.ui.GameConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.level.BoardActions;

public class MonkeyActor extends Group {

    SpineActor monkeyAnim;

    public MonkeyActor(BoardActions state) {
        SpineActor spine = new SpineActor("monkey_" + state.getType(), GameAssets.loadPak("spine/monkey.atlas"), 0.061f);
        monkeyAnim = spine;
        spine.setPosition((70f - spine.getWidth()) / 2, 0);
        spine.setSpeed(GameConfig.defaultSpeed);
        addActor(spine);

        setSize(70, 70);
    }
}
