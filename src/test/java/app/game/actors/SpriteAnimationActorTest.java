/*
 * Checks that an alpha action on a one-frame SpriteAnimationActor is multiplied into the color of
 * the sprite it draws.
 */
package app.game.actors;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import game.Headless;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteAnimationActorTest {
    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    @Test
    public void aFadeOnTheActorFadesTheFrameItDraws() {
        Sprite frame = new Sprite(new Texture(new Pixmap(2, 2, Pixmap.Format.RGBA8888)));
        SpriteAnimationActor actor = new SpriteAnimationActor(new Array<>(new Sprite[]{frame}), 0.1f);
        // With no duration the alpha action finishes on the first act, which leaves the actor's
        // alpha at 0.5.
        actor.addAction(Actions.alpha(0.5f));
        actor.act(0.1f);
        actor.draw(mock(Batch.class), 0.8f);
        // The expected alpha is the actor alpha times the parent alpha: 0.5 × 0.8 = 0.4. The
        // mocked batch draws nothing.
        assertEquals(0.4f, frame.getColor().a, 0.01f);
    }
}
