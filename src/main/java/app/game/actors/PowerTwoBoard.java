/*
 * Uses the same layout as the power1 tile but with the power2 image: a centered image scaled in
 * place over a particle effect, plus a factory for a trimmed standalone icon.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class PowerTwoBoard extends Group {

    public PowerTwoBoard() {
        Actor power2 = new SkinImage(GameAssets.getMainIconPak().findRegion("power2"));
        power2.setOrigin(Align.center);
        power2.setScale(0.7777778f);
        power2.setPosition((70 - power2.getWidth())/2, (70 - power2.getHeight())/2);
        addActor(power2);

        EffectActor effect = new EffectActor("effects/special_bg.xml", GameAssets.getPlayScreenPak());
        // Same as PowerOneBoard: addActorAt at index 0, after power2 is added. Keep the two boards in
        // step.
        addActorAt(0, effect);
        effect.startEffect();

        setSize(70, 70);
    }

    public static Actor createPowerIcon2() {
        Group icon = new Group();
        Actor power = new SkinImage(GameAssets.getMainIconPak().findRegion("power2"));
        // Shifting the image down 8 while the group is 16 shorter leaves 8 of the image outside
        // the bounds at the top and at the bottom.
        power.setPosition(0, -8f);
        // Example: getHeight() = 80 gives 64.
        icon.setSize(power.getWidth(), power.getHeight() -16);
        icon.addActor(power);
        return icon;
    }
}
