package app.game.actors;

import b2.g_2;
import b2.n_2;

public class EffectActor extends s2.b_2 {

    g_2 effect;
    public EffectActor(String path, n_2 atlas)
    {
        t0(s2.i_2.disabled);
        effect = new g_2();
        effect.j(s1.i_2.e.a(path), atlas);
    }
    public EffectActor(g_2 eff)
    {
        t0(s2.i_2.disabled);
        effect = new g_2(eff);
    }

    public void startEffect()
    {
        effect.Q();
    }


    @Override
    public void i(float delta) {
        super.i(delta);
        effect.R(delta);

        // Z() is called on the first update after which effect.i() returns true.
        if (effect.i())
            Z();


    }

    /**
     * Coordinates go only to the effect. super.m0 never runs.
     */
    @Override
    public void m0(float x, float y) {
        effect.P(x, y);
    }

    @Override
    public void r(b2.b_2 batch, float parentAlpha) {
        effect.g(batch);
    }
}
