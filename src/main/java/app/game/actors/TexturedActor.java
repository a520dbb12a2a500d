/*
 * An Actor that draws one TextureRegion at its position, size, origin and rotation, tinted by its
 * colour; a null texture gives a 0x0 actor that draws nothing.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TexturedActor extends Actor {

    protected TextureRegion texture;

    public TexturedActor(TextureRegion texture) {
        float w = 0, h = 0;
        if (texture != null) {
            w = texture.getRegionWidth();
            h = texture.getRegionHeight();
        }
        setTexture(texture, w, h);
    }

    public void setTexture(TextureRegion texture, float w, float h) {
        this.texture = texture;
        super.setSize(w, h);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Alpha is the smaller of the actor's and the parent's, not their product; e.g. 0.5 and
        // 0.8 give 0.5.
        batch.setColor(color.r, color.g, color.b, color.a > parentAlpha ? parentAlpha : color.a);
        if (texture != null) {
            // Scale is passed as 1, so the actor's own scale does not affect drawing.
            batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        }
    }
}
