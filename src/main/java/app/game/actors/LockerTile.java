package app.game.actors;

import app.effects.SunEffect;
import app.ui.GameAssets;
import game.level.BoardActions;

public class LockerTile extends s2.e_2 {
    SkinImage bagImage;
    SkinImage lockerImage;

    public LockerTile(BoardActions state) {
        lockerImage = new SkinImage(GameAssets.getMainIconPak().j("sLocker_" + state.lockerName));
        lockerImage.k0(1);
        lockerImage.p0(0.7777778f);
        lockerImage.m0((70f - lockerImage.I()) / 2, (70f - lockerImage.x()) / 2);
        F0(lockerImage);

        r0(70, 70);

        startShineLoop();
    }

    /**
     * Schedules a shine only while bagImage is null. Each run waits a random 5 to 8, adds a shine,
     * then calls itself again. Setting bagImage stops the loop at its next check, and the restore
     * path in updateState starts it again.
     */
    private void startShineLoop() {
        if (bagImage == null) {
            j(
                    t2.a_2.E(
                            t2.a_2.e(p2.g_2.l(5, 8)),
                            t2.a_2.w(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            SunEffect shine =
                                                    new SunEffect(
                                                            GameAssets.getMainEffectPak().i("sLocker_shine"),
                                                            0.075f,
                                                            1
                                                    );
                                            // The shine offset is measured from lockerImage's
                                            // corner, so it follows the locker if the locker is
                                            // moved.
                                            shine.m0(
                                                    lockerImage.J() + 19.444445f,
                                                    lockerImage.L() + 36.555557f
                                            );
                                            shine.j0(shine.I() / 2.0f, shine.x() / 2.0f);
                                            shine.p0(0.7777778f);
                                            F0(shine);
                                            startShineLoop();
                                        }
                                    }
                            )
                    )
            );
        }
    }

    public void updateState(BoardActions state) {
        // Level above zero: lockerImage gets v0(false) and a bag is added at the locker's spot,
        // sized from lockerImage rather than the bag.
        if (state.level > 0) {
            this.lockerImage.v0(false);

            bagImage = new SkinImage(GameAssets.getMainIconPak().j("bag"));
            bagImage.k0(1);
            bagImage.p0(0.7777778f);
            bagImage.m0((70f - lockerImage.I()) / 2, (70f - lockerImage.x()) / 2);
            F0(bagImage);
        } else {
            // Level zero with no bag does nothing. Otherwise the bag is swapped for the locker's
            // "_anim" image; 0.15 later the locker comes back, that image gets Z, and the shine
            // loop restarts.
            if (bagImage != null) {
                bagImage.Z();
                bagImage = new SkinImage(GameAssets.getMainIconPak().j("sLocker_" + state.lockerName + "_anim"));
                bagImage.k0(1);
                bagImage.p0(0.7777778f);
                bagImage.m0((70f - lockerImage.I()) / 2, (70f - lockerImage.x()) / 2);
                F0(bagImage);
                bagImage.j(
                        t2.a_2.E(
                                t2.a_2.e(0.15f),
                                t2.a_2.w(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                lockerImage.v0(true);
                                                bagImage.Z();
                                                bagImage = null;
                                                startShineLoop();
                                            }
                                        }
                                )
                        )
                );
            }
        }
    }
}
