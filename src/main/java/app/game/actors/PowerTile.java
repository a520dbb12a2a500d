package app.game.actors;

import app.effects.SunEffect;
import app.ui.GameAssets;
import game.level.BoardActions;

/**
 * Power tile in a 140 by 140 frame: a base image with two shadow layers, plus a mask layer only
 * when built from a state whose level is above zero.
 */
public class PowerTile extends s2.e_2 {
    boolean activated;
    SkinImage powerImage = null;
    SkinImage maskImage;

    public PowerTile() {
        buildBase();
    }

    private void buildBase() {
        powerImage = new SkinImage(GameAssets.getMainIconPak().j("power2x2"));
        powerImage.m0((140f - powerImage.I()) / 2, 0);
        powerImage.k0(4);
        powerImage.p0(0.7777778f);
        F0(powerImage);

        s2.b_2 shadowUnder = new SkinImage(GameAssets.getMainIconEffectPak().j("power2x2_shadow_under"));
        shadowUnder.m0((140f - shadowUnder.I()) / 2, (140f - shadowUnder.x()) / 2);
        shadowUnder.k0(1);
        shadowUnder.p0(1.54f);
        I0(powerImage, shadowUnder);

        s2.b_2 shadowBottom = new SkinImage(GameAssets.getMainIconEffectPak().j("power2x2_shadow_bottom"));
        shadowBottom.m0((140f - shadowBottom.I()) / 2, -6);
        shadowBottom.k0(4);
        shadowBottom.p0(0.7777778f);
        I0(powerImage, shadowBottom);

        // The offsets above all use 140 as the frame size set here; change them together.
        r0(140, 140);
    }

    private void buildMask() {
        maskImage = new SkinImage(GameAssets.getMainIconPak().j("power2x2_mask3"));
        maskImage.m0((140f - maskImage.I()) / 2, 0);
        maskImage.k0(4);
        maskImage.p0(0.7777778f);
        F0(maskImage);
    }

    /**
     * Runs at most once at a time: activated stays true until the runnable queued at the end of
     * this method clears it, so repeat calls in between do nothing.
     */
    public void playActivation() {
        if (activated) {
            return;
        }

        // Every activation actor goes into this one group, so the single Z call in the closing
        // runnable covers all of them.
        final s2.e_2 effects = new s2.e_2();
        F0(effects);
        activated = true;

        ClippedGroup thunder = new ClippedGroup();
        SunEffect effect = new SunEffect(
                GameAssets.getMainIconEffectPak().i("power2x2_thunder"),
                0.1f);
        effect.j0(effect.I() / 2f, effect.x());
        effect.p0(0.83f);
        effect.m0(0, effect.x());
        thunder.r0(effect.I(), effect.x());
        thunder.F0(effect);
        thunder.m0((140f - thunder.I()) / 2, 137 - effect.x());
        effects.F0(thunder);
        effect.j(t2.a_2.k(0, 0, 0.2f));

        s2.b_2 eye1 = new SkinImage(GameAssets.getMainIconPak().j("pharaoh_eye_red"));
        eye1.k0(12);
        eye1.p0(0.7777778f);
        eye1.m0(powerImage.J() + 63f, powerImage.L() + 96f);
        effects.F0(eye1);

        eye1.j(t2.a_2.g(
                t2.a_2.E(
                        t2.a_2.c(0.6f, 0.1f),
                        t2.a_2.c(1f, 0.1f)
                )
        ));

        s2.b_2 eye2 = new SkinImage(GameAssets.getMainIconPak().j("pharaoh_eye_red"));
        eye2.k0(12);
        eye2.p0(0.7777778f);
        // Same height as the first eye, 22 further right (63 + 22 = 85 from powerImage).
        eye2.m0(powerImage.J() + 63f + 22f, powerImage.L() + 96f);
        effects.F0(eye2);

        eye2.j(t2.a_2.g(
                t2.a_2.E(
                        t2.a_2.c(0.6f, 0.1f),
                        t2.a_2.c(1f, 0.1f)
                )
        ));

        for (int i = 0; i < 2; i++) {
            ClippedGroup cell = new ClippedGroup();
            effect = new SunEffect(
                    GameAssets.getMainIconEffectPak().i("power2x2_cell"),
                    0.07f);
            effect.j0(effect.I() / 2f, effect.x());
            effect.p0(0.9f);
            effect.m0(0, -effect.x());
            cell.r0(effect.I(), effect.x());
            cell.F0(effect);
            // Two cells 70 apart: for i = 1 the value is the i = 0 value plus 70.
            cell.m0((70f - cell.I()) / 2 - 0 + i * 70, 0);
            effects.F0(cell);
            effect.j(t2.a_2.k(effect.J(), 0f, 0.2f));
            cell.j(t2.a_2.k(cell.J(), -cell.x() + 7, 0.2f));
        }
        effects.j(
                t2.a_2.E(
                        t2.a_2.e(0.7f),
                        t2.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                activated = false;
                                effects.Z();
                            }
                        })
                )
        );
    }

    /**
     * maskImage is built only here and only when state.level is above zero; with the no-argument
     * constructor it stays null.
     */
    public PowerTile(BoardActions state) {
        buildBase();
        if (state.level > 0) {
            buildMask();
        }
    }

    /**
     * Level 3 leaves the mask alone, levels 2 and 1 swap its texture, and any other level, 0 or
     * negative, calls Z on it. Every branch except level 3 needs maskImage to exist.
     */
    public void applyState(BoardActions state) {
        if (state.level == 3) {
            return;
        }
        if (state.level == 2) {
            maskImage.assignTexture(GameAssets.getMainIconPak().j("power2x2_mask2"));
        } else if (state.level == 1) {
            maskImage.assignTexture(GameAssets.getMainIconPak().j("power2x2_mask1"));
        } else {
            maskImage.Z();
        }
    }
}
