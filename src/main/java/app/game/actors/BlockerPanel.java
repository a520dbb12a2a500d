package app.game.actors;

import app.ui.GameAssets;
import s2.b_2;
import s2.e_2;
import skeleton.SpineActor;

public class BlockerPanel extends e_2 {

    SpineActor spine = null;

    public BlockerPanel() {
        b_2 blocker = new SkinImage(GameAssets.getMainIconPak().j("blocker_u"));
        blocker.k0(1);
        // 0.9177778f differs from the 0.7777778f used by the other boards.
        blocker.p0(0.9177778f);
        // Half of 70 minus I(), then 4 less. For example, I() = 60 gives 5 - 4 = 1.
        blocker.m0((70 - blocker.I()) / 2 - 4, (70 - blocker.x()) / 2);
        F0(blocker);
        r0(70, 70);
    }

    public static b_2 createBlockerKey() {
        return new SkinImage(GameAssets.getMainIconPak().j("blocker_key"));
    }
}
