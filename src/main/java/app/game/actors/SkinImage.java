/*
 * An Image that also keeps its TextureRegion. assignTexture sizes the actor to the region's pixel
 * size and assignTextureSized to a given size, and both centre the origin. setTexture only swaps
 * the drawn region and keeps size and origin. A null texture clears the stored field but leaves
 * the drawable, size and origin as they were.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SkinImage extends Image {
    protected TextureRegion texture;

    public SkinImage(TextureRegion texture) {
        assignTexture(texture);
    }

    public SkinImage(TextureRegion texture, float w, float h) {
        assignTextureSized(texture, w, h);
    }

    public TextureRegion getTexture() {
        return texture;
    }

    /**
     * Keeps the current size, so a region of a different size is stretched to fit it.
     */
    public void setTexture(TextureRegion texture) {
        this.texture = texture;
        if (texture != null) {
            super.setDrawable(new TextureRegionDrawable(texture));
        }
    }

    public void assignTexture(TextureRegion texture) {
        this.texture = texture;
        if (texture != null) {//Здесь идёт назначение текстур
            super.setDrawable(new TextureRegionDrawable(texture));
            setSize(this.texture.getRegionWidth(), this.texture.getRegionHeight());
            setOrigin(Align.center);
        }
    }

    public void assignTextureSized(TextureRegion texture, float w, float h) {
        this.texture = texture;
        if (texture != null) {
            super.setDrawable(new TextureRegionDrawable(texture));
            setSize(w, h);
            setOrigin(Align.center);
        }
    }
}
