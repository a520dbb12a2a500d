/*
 * Builds a 70 by 70 tile with a power1 image centered and scaled in place over a particle effect.
 * It also offers a factory for a trimmed standalone icon of the same image.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class PowerOneBoard extends Group {
    
    public PowerOneBoard() {
        Actor power1 = new SkinImage(GameAssets.getMainIconPak().findRegion("power1"));
        power1.setOrigin(Align.center);
        power1.setScale(0.7777778f);
        power1.setPosition((70 - power1.getWidth())/2, (70 - power1.getHeight())/2);
        addActor(power1);
        
        EffectActor effect = new EffectActor("effects/special_bg.xml", GameAssets.getPlayScreenPak());
        // The effect is inserted with addActorAt at index 0 after power1 was added with addActor.
        addActorAt(0, effect);
        // Child 0 draws first, so the effect renders beneath power1; once started, it runs until
        // it completes, and then EffectActor removes it.
        effect.startEffect();
        
        setSize(70, 70);
    }

    public static Actor createPowerIcon1() {
        Group icon = new Group();
        Actor power = new SkinImage(GameAssets.getMainIconPak().findRegion("power1"));
        power.setPosition(0, -8f);
        // Example: getHeight() = 80 gives 64, matching the -8 offset above.
        icon.setSize(power.getWidth(), power.getHeight() -16);
        icon.addActor(power);
        return icon;
    }
}
