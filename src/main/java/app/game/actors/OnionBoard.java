package app.game.actors;

import app.ui.GameAssets;
import effects.SunEffect;
import p2.g_2;
import s2.b_2;
import s2.e_2;
import t2.a_2;

/**
 * Pieces added later are placed relative to gemTile through I0, except in addGroundH4, which uses
 * groundTile with G0. So gemTile must exist before any add* call.
 */
public class OnionBoard extends e_2 {

    SkinImage gemTile = null;
    SkinImage groundTile;

    public OnionBoard() {
        groundTile = new SkinImage(GameAssets.getMainIconPak().j("onion_ground"));
        groundTile.k0(12);
        // 0.7777778f (7/9) is the factor shared by the ground pieces on these boards. Change it
        // everywhere together so the pieces keep matching.
        groundTile.p0(0.7777778f);
        F0(groundTile);

        gemTile = new SkinImage(GameAssets.getMainIconPak().j("onion_gem"));
        gemTile.k0(1);
        // Offsets are half of 70 minus the gem's I() and x(). For example, I() = 50 gives an
        // offset of 10.
        gemTile.m0((70 - gemTile.I()) / 2, (70 - gemTile.x()) / 2);
        // The gem uses 0.73f, not the ground factor 0.7777778f.
        gemTile.p0(0.73f);
        F0(gemTile);
        r0(70, 70);
        // Runs last, after gemTile has been added, so the shine's placement reads the gem's final
        // values.
        pulseGem(gemTile);
    }

    /**
     * Returns a new image each call; it is separate from gemTile.
     */
    public static b_2 createGem() {
        return new SkinImage(GameAssets.getMainIconPak().j("onion_gem"));
    }

    // Adds a shine over the gem after a delay of 6 to 12, then schedules the next one.
    private void pulseGem(final b_2 gem) {
        gem.j(

                a_2.D(
                        a_2.f(g_2.n(6, 12),
                                a_2.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        final SunEffect shine = new SunEffect(GameAssets.getMainIconEffectPak().i("big_locker_gold_shine"), 0.065f, 1);
                                        // Example: with gem J() = 10, gem I() = 50 and shine I() =
                                        // 100, the shine goes to 10 + (50 - 100) / 2 = -15.
                                        shine.m0(gem.J() + (gem.I() - shine.I()) / 2, gem.L() + (gem.x() - shine.x()) / 2);
                                        // Half of the shine's own I() and x(). For example, I() =
                                        // 100 gives 50.
                                        shine.j0(shine.I() / 2, shine.x() / 2);
                                        // Example: gem I() = 50, shine I() = 100 and gem D() =
                                        // 0.73 give 0.5 × 0.73 × 0.97 ≈ 0.354.
                                        shine.p0((gem.I() / shine.I()) * gem.D() * 0.970f);
                                        OnionBoard.this.F0(shine);
                                        // Calling pulseGem again from inside the runnable queues
                                        // the next cycle. Without it the shine would be added only
                                        // once.
                                        pulseGem(gem);
                                    }
                                })
                        )
                )
        );
    }

    public void addGroundV8() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v8"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(0, 0);
        I0(gemTile, ground);
    }

    public void addGroundV9() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v9"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(62, 0);
        I0(gemTile, ground);
    }

    public void addGroundV10() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v10"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(63, 0);
        I0(gemTile, ground);
    }

    public void addGroundV11() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v11"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(0, 0);
        I0(gemTile, ground);
    }

    public void addDecoLeft() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_deco"));
        ground.k0(1);
        ground.p0(0.7777778f);
        ground.m0(-ground.I() / 2, (70 - ground.x()) / 2);
        I0(gemTile, ground);
    }

    public void addDecoRight() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_deco"));
        ground.k0(1);
        ground.p0(0.7777778f);
        ground.m0((70 - ground.I()) / 2, -ground.x() / 2);
        I0(gemTile, ground);
    }

    public void addGroundV5() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v5"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(0, 0);
        I0(gemTile, ground);
    }

    public void addHorizontalPair() {
        final SkinImage axis = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_h3"));
        axis.k0(12);
        axis.p0(0.7777778f);
        // In this pair, h3 is offset 62 and v2 is offset 70 on the second axis.
        axis.m0(0, 62);
        I0(gemTile, axis);

        final SkinImage axis2 = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v2"));
        axis2.k0(12);
        axis2.p0(0.7777778f);
        axis2.m0(0, 70);
        I0(gemTile, axis2);
    }

    public void addGroundV6() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v6"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(62, 0);
        I0(gemTile, ground);
    }

    public void addGroundH4() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_h4"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(0, 0);
        G0(groundTile, ground);
    }

    public void addGroundV3() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v3"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(0, 60);
        I0(gemTile, ground);
    }

    public void addGroundV4() {
        final SkinImage ground = new SkinImage(GameAssets.getMainIconPak().j("onion_ground_v4"));
        ground.k0(12);
        ground.p0(0.7777778f);
        ground.m0(57, 60);
        I0(gemTile, ground);
    }

    /**
     * Returns the same gemTile instance the board places pieces against, not a copy.
     */
    public SkinImage getGem() {
        return gemTile;
    }
}
