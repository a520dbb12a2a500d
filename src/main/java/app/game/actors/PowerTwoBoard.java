package app.game.actors;

import app.ui.GameAssets;
import s2.b_2;
import s2.e_2;

public class PowerTwoBoard extends e_2 {

    public PowerTwoBoard() {
        b_2 power2 = new SkinImage(GameAssets.getMainIconPak().j("power2"));
        power2.k0(1);
        power2.p0(0.7777778f);
        power2.m0((70 - power2.I())/2, (70 - power2.x())/2);
        F0(power2);

        EffectActor effect = new EffectActor("effects/special_bg.xml", GameAssets.getPlayScreenPak());
        // Same as PowerOneBoard: H0 at index 0, after power2 is added. Keep the two boards in
        // step.
        H0(0, effect);
        effect.startEffect();

        r0(70, 70);
    }

    public static b_2 createPowerIcon2() {
        e_2 icon = new e_2();
        b_2 power = new SkinImage(GameAssets.getMainIconPak().j("power2"));
        power.m0(0, -8f);
        // Example: x() = 80 gives 64.
        icon.r0(power.I(), power.x() -16);
        icon.F0(power);
        return icon;
    }
}
