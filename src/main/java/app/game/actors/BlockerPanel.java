/*
 * Builds a 70 by 70 group holding one blocker image that is scaled in place and nudged left inside
 * the square. It also offers a factory for a separate blocker key image from the same icon atlas.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import app.spine.SpineActor;

public class BlockerPanel extends Group {

    SpineActor spine = null;

    public BlockerPanel() {
        Actor blocker = new SkinImage(GameAssets.getMainIconPak().findRegion("blocker_u"));
        blocker.setOrigin(Align.center);
        // Scaling happens about the center origin set above, so the image shrinks in place while
        // the position offsets still use its unscaled size.
        blocker.setScale(0.9177778f);
        // Half of 70 minus getWidth(), then 4 less. For example, getWidth() = 60 gives 5 - 4 = 1.
        blocker.setPosition((70 - blocker.getWidth()) / 2 - 4, (70 - blocker.getHeight()) / 2);
        addActor(blocker);
        setSize(70, 70);
    }

    public static Actor createBlockerKey() {
        return new SkinImage(GameAssets.getMainIconPak().findRegion("blocker_key"));
    }
}
