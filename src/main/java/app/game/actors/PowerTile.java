/*
 * Keeps a power tile's ice mask in step with the board state and plays a one-shot activation
 * effect. buildBase runs in both constructors and lays the base image over two shadows; buildMask
 * adds the mask on top. playActivation fills a temporary group with a thunder strip, two pulsing
 * eyes and two cell strips. That group is removed 0.7 later, which also clears activated so the
 * effect can play again.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;

/**
 * Power tile in a 140 by 140 frame: a base image with two shadow layers, plus a mask layer only
 * while the state it was built from or given has ice above zero.
 */
public class PowerTile extends Group {
    /**
     * True from the start of playActivation until its cleanup runs; calls in between return at
     * once.
     */
    boolean activated;
    SkinImage powerImage = null;
    /**
     * Null until buildMask runs; the remove in applyState detaches the image but leaves this
     * reference set.
     */
    SkinImage maskImage;

    public PowerTile() {
        buildBase();
    }

    private void buildBase() {
        powerImage = new SkinImage(GameAssets.getMainIconPak().findRegion("power2x2"));
        // Centered horizontally on the bottom of the frame; for example, width 120 gives x 10.
        powerImage.setPosition((140f - powerImage.getWidth()) / 2, 0);
        powerImage.setOrigin(Align.bottom);
        powerImage.setScale(0.7777778f);
        addActor(powerImage);

        Actor shadowUnder = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("power2x2_shadow_under"));
        shadowUnder.setPosition((140f - shadowUnder.getWidth()) / 2, (140f - shadowUnder.getHeight()) / 2);
        shadowUnder.setOrigin(Align.center);
        shadowUnder.setScale(1.54f);
        // addActorBefore places each shadow under powerImage. shadowBottom is inserted second, so
        // the draw order is shadowUnder, shadowBottom, powerImage.
        addActorBefore(powerImage, shadowUnder);

        Actor shadowBottom = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("power2x2_shadow_bottom"));
        shadowBottom.setPosition((140f - shadowBottom.getWidth()) / 2, -6);
        shadowBottom.setOrigin(Align.bottom);
        shadowBottom.setScale(0.7777778f);
        addActorBefore(powerImage, shadowBottom);

        setSize(140, 140);
    }

    private void buildMask() {
        maskImage = new SkinImage(GameAssets.getMainIconPak().findRegion("power2x2_mask3"));
        maskImage.setPosition((140f - maskImage.getWidth()) / 2, 0);
        maskImage.setOrigin(Align.bottom);
        maskImage.setScale(0.7777778f);
        // Added with addActor, so it draws over the base and shadows built earlier.
        addActor(maskImage);
    }

    public void playActivation() {
        if (activated) {
            return;
        }

        // Every activation actor goes into this one group, so the single remove call in the closing
        // runnable covers all of them.
        final Group effects = new Group();
        addActor(effects);
        activated = true;

        // The thunder sprite starts one full height above its clipping box, so none of it shows;
        // it then slides down to 0 over 0.2, entering from the box's top edge.
        ClippedGroup thunder = new ClippedGroup();
        SpriteAnimationActor effect = new SpriteAnimationActor(
                GameAssets.getMainIconEffectPak().createSprites("power2x2_thunder"),
                0.1f);
        effect.setOrigin(effect.getWidth() / 2f, effect.getHeight());
        effect.setScale(0.83f);
        effect.setPosition(0, effect.getHeight());
        thunder.setSize(effect.getWidth(), effect.getHeight());
        thunder.addActor(effect);
        // Puts the strip's top at 137; for example, a 60-high strip sits at y 77.
        thunder.setPosition((140f - thunder.getWidth()) / 2, 137 - effect.getHeight());
        effects.addActor(thunder);
        effect.addAction(Actions.moveTo(0, 0, 0.2f));

        Actor eye1 = new SkinImage(GameAssets.getMainIconPak().findRegion("pharaoh_eye_red"));
        eye1.setOrigin(Align.bottomLeft);
        eye1.setScale(0.7777778f);
        // The eyes sit 63 and 85 in from the base image's left edge. Their endless 0.6 to 1 alpha
        // pulse ends when the effects group is removed.
        eye1.setPosition(powerImage.getX() + 63f, powerImage.getY() + 96f);
        effects.addActor(eye1);

        eye1.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.6f, 0.1f),
                        Actions.alpha(1f, 0.1f)
                )
        ));

        Actor eye2 = new SkinImage(GameAssets.getMainIconPak().findRegion("pharaoh_eye_red"));
        eye2.setOrigin(Align.bottomLeft);
        eye2.setScale(0.7777778f);
        eye2.setPosition(powerImage.getX() + 63f + 22f, powerImage.getY() + 96f);
        effects.addActor(eye2);

        eye2.addAction(Actions.forever(
                Actions.sequence(
                        Actions.alpha(0.6f, 0.1f),
                        Actions.alpha(1f, 0.1f)
                )
        ));

        for (int i = 0; i < 2; i++) {
            ClippedGroup cell = new ClippedGroup();
            effect = new SpriteAnimationActor(
                    GameAssets.getMainIconEffectPak().createSprites("power2x2_cell"),
                    0.07f);
            effect.setOrigin(effect.getWidth() / 2f, effect.getHeight());
            effect.setScale(0.9f);
            effect.setPosition(0, -effect.getHeight());
            cell.setSize(effect.getWidth(), effect.getHeight());
            cell.addActor(effect);
            // Centers each cell in one of the two 70-wide columns; for example, width 50 gives x
            // 10 and 80.
            cell.setPosition((70f - cell.getWidth()) / 2 - 0 + i * 70, 0);
            effects.addActor(cell);
            // The sprite rises and its box falls over the same 0.2. The sprite therefore ends with
            // its top 7 above the tile's bottom edge and is revealed inside the clip from its top
            // downward.
            effect.addAction(Actions.moveTo(effect.getX(), 0f, 0.2f));
            cell.addAction(Actions.moveTo(cell.getX(), -cell.getHeight() + 7, 0.2f));
        }
        // After 0.7, every effect actor is removed and activated is cleared, so the next call can
        // play again.
        effects.addAction(
                Actions.sequence(
                        Actions.delay(0.7f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                activated = false;
                                effects.remove();
                            }
                        })
                )
        );
    }

    /**
     * maskImage is built here when state.ice is above zero; with the no-argument constructor it
     * stays null until applyState gets a state with ice.
     */
    public PowerTile(BoardActions state) {
        buildBase();
        if (state.ice > 0) {
            buildMask();
        }
    }

    /**
     * A tile without a mask gets one when state.ice is above zero. Ice 3 leaves the mask alone,
     * ice 2 and 1 swap its texture, and any other ice, 0 or negative, calls remove on it.
     */
    public void applyState(BoardActions state) {
        if (maskImage == null && state.ice > 0) {
            buildMask();
        }
        // Returns before any texture change, so the mask3 texture from buildMask stays.
        if (state.ice == 3) {
            return;
        }
        if (state.ice == 2) {
            maskImage.assignTexture(GameAssets.getMainIconPak().findRegion("power2x2_mask2"));
        } else if (state.ice == 1) {
            maskImage.assignTexture(GameAssets.getMainIconPak().findRegion("power2x2_mask1"));
        } else if (maskImage != null) {
            maskImage.remove();
        }
    }
}
