package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import b2.o_2;
import s2.b_2;
import s2.e_2;
import t2.a_2;

public class LionBoard extends e_2 {

    SkinImage lionTile;
    private b_2 currentLion = null;
    /**
     * 0.79f applies to the background and upgrades only. createLionIcon uses 0.7777778f instead.
     */
    float scale = 0.79f;

    public LionBoard() {
        initLionBackground();
    }

    public static b_2 createLionIcon() {
        e_2 group = new e_2();

        group.r0(70, 70);

        o_2 region = GameAssets.getMainIconPak().j("lion1");
        SkinImage icon = new SkinImage(region, region.c() * 0.7777778f,
                region.b() * 0.7777778f);
        group.F0(icon);
        EffectActor fireEffect = new EffectActor("effects/pyramid_fire.xml", GameAssets.getDialogScreenPak());
        fireEffect.m0(35, 43.555557f);
        group.F0(fireEffect);
        fireEffect.startEffect();

        return group;
    }

    private void initLionBackground() {
        o_2 region = GameAssets.getMainIconPak().j("lion_bg");
        lionTile = new SkinImage(region, region.c() * scale,
                region.b() * scale);

        F0(lionTile);
        r0(70, 70);
    }

    public void upgradeLion(final int level) {
        // Levels below 1 are ignored. Any other level picks the region "lion" + level.
        if (level < 1)
            return;

        // The new group starts from the previous lion's x(). On the first upgrade there is none,
        // so it starts from 1.0f.
        float lastHeight = 1.0f;
        if (currentLion != null) {
            lastHeight = currentLion.x();

        }


        final ClippedGroup group = new ClippedGroup();

        group.r0(70, lastHeight);


        o_2 region = GameAssets.getMainIconPak().j("lion" + level);
        SkinImage icon = new SkinImage(region, region.c() * scale,
                region.b() * scale);

        group.F0(icon);
        group.j(a_2.E(a_2.L(70, icon.x(), 1.0f), a_2.w(new Runnable() {
            @Override
            public void run() {
                // The fire effect is added only when level is exactly 1. Each such call adds
                // another one.
                if (level == 1) {

                    EffectActor fireEffect = new EffectActor("effects/pyramid_fire.xml", GameAssets.getDialogScreenPak());
                    // 62 × 0.79 = 48.98.
                    fireEffect.m0(35, 62 * scale);
                    F0(fireEffect);
                    fireEffect.startEffect();
                    SoundManager.getInstance().getSound(SoundManager.SoundEffect.FireOn);
                }
            }
        })));
        F0(group);


        // The old group gets Z() only after the new group is added. currentLion then points at the
        // new group, so the next call reads its x().
        if (currentLion != null) {
            currentLion.Z();
        }
        currentLion = group;

    }
}
