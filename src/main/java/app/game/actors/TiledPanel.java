/*
 * Builds a panel of the given size: the bottom cap at y 0, a tiled middle filling the height left
 * between the caps, and the top cap above the middle; the constructor passes overlap 0.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledPanel extends Group {
    public TiledPanel(TextureRegion top, TextureRegion middle, TextureRegion bottom, float width, float height) {
        buildLayout(top, middle, bottom, width, height, 0);
    }

    private void buildLayout(TextureRegion top, TextureRegion middle, TextureRegion bottom, float width, float height, float overlap) {
        // For example, height 300 with 40-high caps gives a 220-high middle at y 40 and the top
        // cap at 260.
        Actor body = new TiledGroup(middle, width, height - top.getRegionHeight() - bottom.getRegionHeight());
        body.setPosition(0, bottom.getRegionHeight() - overlap);
        addActor(body);

        Actor footer = new TexturedActor(bottom);
        addActor(footer);

        Actor header = new TexturedActor(top);
        header.setPosition(0, body.getY() + body.getHeight() - overlap);
        addActor(header);

        setSize(width, height);
    }
}
