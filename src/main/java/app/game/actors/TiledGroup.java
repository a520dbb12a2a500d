/*
 * Fills a given width and height with copies of one texture region in a grid from the bottom-left.
 * The count on each axis is rounded up so the area is covered, and draw clips the overhang to the
 * group's bounds.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledGroup extends Group {

    public TiledGroup(TextureRegion tile, float width, float height) {
        float tw = tile.getRegionWidth();
        float th = tile.getRegionHeight();

        // For example, width 100 with a 32-wide tile truncates to 3; since 96 is less than 100
        // this becomes 4 columns, and the last one is cut off by the clip.
        int wc = (int) (width / tw);
        if (wc * tw < width) {
            wc++;
        }

        int hc = (int) (height / th);
        if (hc * th < height) {
            hc++;
        }

        Actor image;
        for (int y = 0; y < hc; y++) {
            for (int x = 0; x < wc; x++) {
                image = new TexturedActor(tile);
                image.setPosition(x * tw, y * th);
                addActor(image);
            }
        }
        setSize(width, height);
    }

    // Draws the tiles clipped to this group's bounds.
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
