/*
 * Builds a 70 by 70 tile holding a spine animation of power3, centered horizontally along the
 * bottom edge and played at the default game speed.
 */
package app.game.actors;

import app.ui.GameAssets;
import app.ui.GameConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.spine.SpineActor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class PowerThreeBoard extends Group {

    SpineActor spine = null;

    public PowerThreeBoard() {
        spine = new SpineActor("power3", GameAssets.loadPak("spine/power3.atlas"), 0.076f);
        // Half of 70 minus the spine's getWidth(). For example, getWidth() = 50 gives 10. The second offset is
        // 0.
        spine.setPosition((70-spine.getWidth())/2, 0);
        // Speed comes from the shared GameConfig value, so changing it there changes this tile
        // too.
        spine.setSpeed(GameConfig.defaultSpeed);
        addActor(spine);
        setSize(70, 70);

        spine.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }
}
