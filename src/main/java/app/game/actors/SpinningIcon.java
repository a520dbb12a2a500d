/*
 * Scrolls a texture sideways in a loop. Two copies sit side by side in a 2w-wide strip that moves
 * right by w over duration and then jumps back to -w. Because the copies match, the jump shows no
 * seam. The group itself is w by h.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SpinningIcon extends ClippedGroup {
    public SpinningIcon(TextureRegion texture, float duration, float w, float h) {
        buildSpinner(texture, duration, w, h);
    }

    private void buildSpinner(TextureRegion texture, float duration, float w, float h) {
        Group spinner = new Group();
        addActor(spinner);

        spinner.addActor(new SkinImage(texture, w, h));

        Actor over = new SkinImage(texture, w, h);
        over.setPosition(w, 0);
        spinner.addActor(over);
        spinner.setSize(w * 2, h * 2);
        setSize(w, h);

        spinner.setPosition(-w, 0);

        spinner.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(w, 0, duration),
                Actions.moveTo(-w, 0))));
    }
}
