/*
 * Builds a 140x140 amulet panel from a looping halo effect, a scaled console image and four
 * coloured pearls on a group laid over the console. Each pearl carries its CollectType as user
 * object, sits in the pearls list and runs its own shine loop. takePearl hands pearls out by
 * colour. dismiss enlarges and fades the panel, then removes the group that holds it.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;
import java.util.ArrayList;
import java.util.List;

public class AmuletPanel extends Group {

    /**
     * Pearls not yet taken; takePearl drops entries from here but leaves them on the table group.
     */
    private List<Actor> pearls;

    public AmuletPanel(BoardActions board) {
        // Add the background effect.
        EffectActor ea = new EffectActor("effects/amulet_halo.xml",
                GameAssets.getMainIconEffectPak());
        ea.setPosition(70, 70);
        addActor(ea);
        ea.startEffect();

        // Create main console image.
        TextureRegion console = GameAssets.getMainIconPak().findRegion("big_s_locker");
        SkinImage consoleImage = new SkinImage(console, console.getRegionWidth() * 0.7777778f,
                console.getRegionHeight() * 0.7777778f);
        // Centres the scaled console horizontally in the 140-wide panel, resting it on the bottom
        // edge.
        consoleImage.setPosition((140 - consoleImage.getWidth()) / 2, 0);
        addActor(consoleImage);

        Group table = new Group();
        table.setSize(consoleImage.getWidth(), consoleImage.getHeight());
        table.setOrigin(Align.center);
        table.setPosition(consoleImage.getX(), consoleImage.getY());
        addActor(table);

        pearls = new ArrayList<Actor>();
        // board.colors must hold at least four entries. Entries 0 to 3 go to the top, bottom,
        // left and right slots.
        addPearl(table, board.colors.get(0), 54, 133);
        addPearl(table, board.colors.get(1), 54, -2);
        addPearl(table, board.colors.get(2), -12, 53);
        addPearl(table, board.colors.get(3), 121, 53);

        setSize(140, 140);
    }

    private void addPearl(Group table, CollectType type, float x, float y) {
        TextureAtlas.AtlasRegion pearl = GameAssets.getMainIconPak().findRegion("pearl_" + type);
        Actor img = new SkinImage(pearl, 38.88889f, 38.88889f);
        // Slot offsets are unscaled and shrink by the console's factor; e.g. the top slot (54,
        // 133) lands near (42, 103.4).
        img.setPosition(x * 0.7777778f, y * 0.7777778f);
        img.setUserObject(type);
        table.addActor(img);

        pulsePearl(img);

        pearls.add(img);
    }

    /**
     * Waits a whole-number delay of 6 to 12 seconds (MathUtils.random with ints includes both
     * ends), adds one shine, then calls itself again, so each pearl loops forever with a fresh
     * random gap.
     */
    private void pulsePearl(final Actor pearl) {
        pearl.addAction(
                Actions.sequence(
                        Actions.delay(
                                MathUtils.random(6, 12),
                                Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        SpriteAnimationActor eff = new SpriteAnimationActor(
                                                GameAssets
                                                        .getMainIconEffectPak()
                                                        .createSprites("big_locker_gold_shine"),
                                                0.065f, 1);
                                        eff.setPosition(pearl.getX(), pearl.getY());
                                        eff.setSize(pearl.getWidth(), pearl.getHeight());

                                        // The shine is added to the pearl's parent at the pearl's
                                        // own bounds; once the pearl is detached, neither the
                                        // shine nor the next round happens, which ends the loop.
                                        if (pearl.getParent() != null) {
                                            pearl.getParent().addActor(
                                                    eff);
                                            pulsePearl(pearl);
                                        }
                                    }
                                }))));
    }

    /**
     * Scans from the newest entry backwards, so with duplicate colours the last match added wins;
     * the user object is compared by identity with the enum value. Returns null when the list is
     * empty or no pearl has that colour.
     */
    public Actor takePearl(CollectType color) {
        if (pearls.size() > 0) {
            for (int i = pearls.size() - 1; i >= 0; --i)
                if (color == pearls.get(i).getUserObject()) {
                    Actor pearl = pearls.get(i);
                    pearls.remove(i);
                    return pearl;
                }
        }
        return null;
    }

    public void dismiss() {
        // A centred origin makes the 7x scale grow around the middle instead of the bottom-left
        // corner.
        setOrigin(Align.center);

        addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(7, 7, 1.5f), Actions.alpha(0, 1.4f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the scale and the fade have both ended, and removes the group
                        // containing this panel.
                        getParent().remove();
                    }
                })));
    }
}
