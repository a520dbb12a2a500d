package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;

/**
 * lit starts true, becomes false after ignite and true again after extinguish; the click sound
 * depends on it.
 */
public class CandleTile extends s2.e_2 {
    SkinImage candleImage;
    s2.e_2 fireGroup;
    private boolean lit;

    public CandleTile() {
        candleImage = new SkinImage(GameAssets.getMainIconPak().j("candle1"));
        candleImage.setAlign(4);
        candleImage.p0(0.7777778f);
        candleImage.m0((70f - candleImage.I()) / 2, -10f);
        F0(candleImage);

        lit = true;

        k(new v2.c_2() {
            @Override
            public void l(s2.f_2 event, float x, float y) {
                if (lit) {
                    SoundManager.getInstance().getSound(SoundManager.SoundEffect.BubblePop);
                } else {
                    SoundManager.getInstance().getSound(SoundManager.SoundEffect.FireOn);
                }
            }
        });

        r0(70, 70);
    }

    /**
     * Call only after ignite has run at least once, because fireGroup is created there.
     */
    public void extinguish() {
        SoundManager.getInstance().getSound(SoundManager.SoundEffect.BubblePop);
        candleImage.D0();
        fireGroup.j(t2.a_2.c(0, 0.4f));
        candleImage.j(t2.a_2.c(1, 0.4f));
        lit = true;
    }

    public void ignite() {
        // The fire group is built on the first ignite and reused afterwards, so later calls only
        // clear and rerun its actions.
        if (fireGroup == null) {
            fireGroup = new s2.e_2();
            SkinImage anim = new SkinImage(GameAssets.getMainIconPak().j("candle2"));
            anim.m0((70f - anim.I()) / 2, -10f);
            anim.setAlign(4);
            anim.p0(0.7777778f);
            fireGroup.g0(1f, 1f, 1f, 0f);
            fireGroup.F0(anim);

            s2.b_2 fire = new SpriteAnimationActor(GameAssets.getMainEffectPak().i("torch_fire"), 0.1f);
            fire.m0((70f - fire.I()) / 2, 51);
            fireGroup.F0(fire);

            F0(fireGroup);
        }
        fireGroup.D0();
        candleImage.j(t2.a_2.c(0, 0.4f));
        fireGroup.j(t2.a_2.c(1, 0.4f));
        lit = false;
    }

}
