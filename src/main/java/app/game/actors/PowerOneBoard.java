package app.game.actors;

import app.ui.GameAssets;
import s2.b_2;
import s2.e_2;

public class PowerOneBoard extends e_2 {
    
    public PowerOneBoard() {
        b_2 power1 = new SkinImage(GameAssets.getMainIconPak().j("power1"));
        power1.k0(1);
        power1.p0(0.7777778f);
        power1.m0((70 - power1.I())/2, (70 - power1.x())/2);
        F0(power1);
        
        EffectActor effect = new EffectActor("effects/special_bg.xml", GameAssets.getPlayScreenPak());
        // The effect is inserted with H0 at index 0 after power1 was added with F0.
        H0(0, effect);
        effect.startEffect();
        
        r0(70, 70);
    }

    public static b_2 createPowerIcon1() {
        e_2 icon = new e_2();
        b_2 power = new SkinImage(GameAssets.getMainIconPak().j("power1"));
        power.m0(0, -8f);
        // Example: x() = 80 gives 64, matching the -8 offset above.
        icon.r0(power.I(), power.x() -16);
        icon.F0(power);
        return icon;
    }
}
