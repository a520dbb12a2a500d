/*
 * Shows a candle on a 70 by 70 tile and cross-fades it to a lit group and back. The lit group is
 * built on the first ignite from a second candle image and a looping torch fire sprite. Each
 * transition runs opposite 0.4 alpha fades on candleImage and fireGroup and flips unlit.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * unlit starts true, becomes false after ignite and true again after extinguish; the click sound
 * depends on it.
 */
public class CandleTile extends Group {
    SkinImage candleImage;
    Group fireGroup;
    private boolean unlit;

    public CandleTile() {
        candleImage = new SkinImage(GameAssets.getMainIconPak().findRegion("candle1"));
        candleImage.setAlign(4);
        candleImage.setScale(0.7777778f);
        // Centered in the 70 tile and set 10 below its bottom edge; for example, width 50 gives x
        // 10.
        candleImage.setPosition((70f - candleImage.getWidth()) / 2, -10f);
        addActor(candleImage);

        unlit = true;

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (unlit) {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.BubblePop);
                } else {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireOn);
                }
            }
        });

        setSize(70, 70);
    }

    /**
     * Needs an earlier ignite, because fireGroup is created only there.
     */
    public void extinguish() {
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.BubblePop);
        // Sending the candle behind keeps the fading-out fire group drawn over it while the candle
        // fades back in.
        candleImage.toBack();
        fireGroup.addAction(Actions.alpha(0, 0.4f));
        candleImage.addAction(Actions.alpha(1, 0.4f));
        unlit = true;
    }

    public void ignite() {
        // The group is built once, and later ignites reuse it.
        if (fireGroup == null) {
            fireGroup = new Group();
            SkinImage anim = new SkinImage(GameAssets.getMainIconPak().findRegion("candle2"));
            anim.setPosition((70f - anim.getWidth()) / 2, -10f);
            anim.setAlign(4);
            anim.setScale(0.7777778f);
            // The group's alpha starts at 0, so the first ignite fades it in from invisible.
            fireGroup.setColor(1f, 1f, 1f, 0f);
            fireGroup.addActor(anim);

            Actor fire = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("torch_fire"), 0.1f);
            fire.setPosition((70f - fire.getWidth()) / 2, 51);
            fireGroup.addActor(fire);

            addActor(fireGroup);
        }
        // The fire group goes behind the candle so the candle fades out on top of it.
        fireGroup.toBack();
        candleImage.addAction(Actions.alpha(0, 0.4f));
        fireGroup.addAction(Actions.alpha(1, 0.4f));
        unlit = false;
    }

}
