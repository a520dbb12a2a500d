package app.game.actors;

public class ClippedGroup extends com.badlogic.gdx.scenes.scene2d.Group {
    // Draws the children clipped to this group's bounds.
    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // The first flush keeps earlier queued drawing out of the clipped region; the second sends
        // the children's drawing before clipEnd() runs. clipEnd() is reached only when clipBegin() returns true.
        batch.flush();
        if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }
}
