package app.game.actors;

import app.ui.GameAssets;
import b2.o_2;
import game.level.BoardActions;
import s2.b_2;
import s2.e_2;
import t2.a_2;
import u2.d_2;

public class BoatPanel extends e_2 {

    TextLabel boatLabel;

    public BoatPanel(final BoardActions units) {
        o_2 region = GameAssets.getMainIconPak().j("water_back");
        SpinningIcon backWater = new SpinningIcon(region, 2.2f, region.c() * 0.7777778f, region.b() * 0.7777778f);
        F0(backWater);

        e_2 boat = new e_2();
        region = GameAssets.getMainIconPak().j("boat");
        b_2 boatTile = new SkinImage(region, region.c() * 0.7777778f,
                region.b() * 0.7777778f);
        boat.F0(boatTile);
        boat.r0(boatTile.I(), boatTile.x());
        // The boat group's k0 is 4, while its label box uses 1.
        boat.k0(4);
        F0(boat);

        boatLabel = new TextLabel(""+units.count, "fntBoat");
        boatLabel.r0(32, 22);
        boatLabel.K0(1);
        d_2 box = new d_2<>(boatLabel);
        box.r0(boatLabel.I(), boatLabel.x());
        box.m0(29, 33);
        box.c1(true);
        box.k0(1);
        boat.F0(box);


        // Turns of +5 and -5, each over 1.2, cancel out, so every loop ends where it began.
        boat.j(a_2.g(a_2.E(a_2.r(5, 1.2f), a_2.r(-5, 1.2f))));


        region = GameAssets.getMainIconPak().j("water_front");
        SpinningIcon frontTile = new SpinningIcon(region, 2.2f, region.c()*0.7777778f, region.b()*0.7777778f);
        F0(frontTile);
        r0(140, 70);
    }

    public b_2 addRock(final BoardActions info) {
        // A count of 0 or less shows a single space.
        boatLabel.P0(info.count > 0 ? "" + info.count : " ");
        // The two a_2.A steps go to 1.3 and back to 1.
        boatLabel.B().j(a_2.E(a_2.A(1.3f, 1.3f, 0.25f), a_2.A(1, 1, 0.1f)));
        b_2 rock = new SkinImage(GameAssets.getMainIconPak().j("rock"), 63, 55);
        rock.m0(18, 15);
        F0(rock);

        return rock;
    }

    public void sinkBoat() {
        boatLabel.v0(false);
        boatLabel.B().v0(false);

        final b_2 rock = B();
        // Skipped when B() is null.
        if (rock != null) {
            rock.E0();
            // Example: F().f0() = 0 and rock.J() = 70 give dist = 70 and a duration of 0.23 × 70 /
            // 70 = 0.23. The duration grows in proportion to dist.
            final float dist = F().f0() + 140 - rock.J();
            B().j(a_2.E(
                    a_2.h(dist, 0, 0.23f * dist / 70),
                    a_2.w(new Runnable() {
                        @Override
                        public void run() {
                            rock.Z();
                        }
                    })
            ));
        }
    }
}
