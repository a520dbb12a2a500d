package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import b2.o_2;
import effects.SunEffect;
import game.level.BoardActions;
import s2.b_2;
import s2.e_2;
import s2.f_2;
import t2.a_2;
import v2.c_2;

public class MummyFlipPanel extends e_2 {

    private SkinImage doorTile;
    private b_2 eyeTile;

    private final float scale = 0.7f;

    public MummyFlipPanel(final BoardActions info) {
        initFlip(info);
    }

    public static b_2 createFlipMummyIcon() {
        return createMummyIcon();
    }

    public static b_2 createMummyIcon() {
        final e_2 group = new e_2();
        o_2 region = GameAssets.getMainIconPak().j("flip_mummy_white");
        SkinImage icon = new SkinImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
        group.F0(icon);

        final SunEffect eyeColor = new SunEffect(GameAssets.getMainIconPak().i("mummy_eye"), 0.2f);

        eyeColor.j0(0, 0);
        eyeColor.p0(0.7777778f);
        eyeColor.m0(8.555555f, 31.11111f);

        group.F0(eyeColor);
        group.r0(icon.I(), icon.x());
        return group;
    }

    private void initFlip(final BoardActions info) {
        o_2 region = GameAssets.getMainIconPak().j("flip_bg");
        SkinImage bg = new SkinImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
        F0(bg);

        eyeTile = createMummyIcon();
        eyeTile.m0(20.222223f, 3.8888888f);
        F0(eyeTile);

        final ClippedGroup group = new ClippedGroup();
        group.m0(15.555555f, 6.2222223f);
        region = GameAssets.getMainIconPak().j("flip_door");
        doorTile = new SkinImage(region, region.c() * 0.7777778f, region.b() * 0.7777778f);
        group.r0(doorTile.I(), doorTile.x());
        group.F0(doorTile);

        F0(group);


        // Java's % keeps the sign. A negative odd state gives -1, so the door is left at 0 here.
        if (info.state % 2 == 0)
            doorTile.m0(0, group.x());

        doorTile.k(new c_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                SoundManager.getInstance().getSound(SoundManager.SoundEffect.MonsterSaying);
            }
        });
        r0(70, 70);
    }

    public b_2 getEye() {
        return eyeTile;
    }

    public void updateFlip(final BoardActions info) {

        if (info.state % 2 == 0) {
            doorTile.j(a_2.k(0, doorTile.x(), 0.7f));
        } else if (info.state == 5) {
            eyeTile = null;
        } else if (info.state % 2 == 1) {
            doorTile.j(a_2.k(0, 0, 0.7f));

            if (eyeTile == null) {
                eyeTile = createMummyIcon();
                // Same offset as in initFlip. Keep the two in step.
                eyeTile.m0(20.222223f, 3.8888888f);
                eyeTile.g0(1, 1, 1, 0);


                // The new eye is placed relative to doorTile.B(), not this panel.
                I0(doorTile.B(), eyeTile);

                eyeTile.j(a_2.c(1.0f, 0.7f));
            }
        }
    }
}
