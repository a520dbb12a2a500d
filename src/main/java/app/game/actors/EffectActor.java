/*
 * Wraps a libGDX ParticleEffect as a scene2d actor that ignores touches, advances the effect on
 * each act step and removes itself once the effect completes. Its position goes to the effect
 * only, and callers start it with startEffect.
 */
package app.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class EffectActor extends Actor {

    ParticleEffect effect;
    public EffectActor(String path, TextureAtlas atlas)
    {
        setTouchable(Touchable.disabled);
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(path), atlas);
    }
    public EffectActor(ParticleEffect eff)
    {
        setTouchable(Touchable.disabled);
        // Builds the effect with ParticleEffect's copy constructor, so updating this actor leaves
        // eff itself untouched.
        effect = new ParticleEffect(eff);
    }

    public void startEffect()
    {
        effect.start();
    }


    @Override
    public void act(float delta) {
        super.act(delta);
        // Because the update happens in act, the effect advances only while the actor is on a
        // stage that is acting.
        effect.update(delta);

        // remove() is called on the first update after which effect.isComplete() returns true.
        if (effect.isComplete())
            remove();


    }

    /**
     * Coordinates go only to the effect. super.setPosition never runs.
     */
    @Override
    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }
}
