/*
 * Shows a lion image that grows in stages over a background square. upgradeLion swaps in a new
 * group for the given level; the group starts at the previous lion's height and resizes to the new
 * image's height over one second. currentLion tracks the group being shown. When level 1 finishes
 * growing it also lights a fire effect with a sound. createLionIcon builds a standalone level-1
 * icon with fire.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LionBoard extends Group {

    SkinImage lionTile;
    private Actor currentLion = null;
    /**
     * One scale for the background, every lion image and the fire's height offset; for example, 62
     * × 0.79 ≈ 49 gives the fire's y.
     */
    float scale = 0.79f;

    public LionBoard() {
        initLionBackground();
    }

    public static Actor createLionIcon() {
        Group group = new Group();

        group.setSize(70, 70);

        TextureRegion region = GameAssets.getMainIconPak().findRegion("lion1");
        SkinImage icon = new SkinImage(region, region.getRegionWidth() * 0.7777778f,
                region.getRegionHeight() * 0.7777778f);
        group.addActor(icon);
        EffectActor fireEffect = new EffectActor("effects/pyramid_fire.xml", GameAssets.getDialogScreenPak());
        // x = 35 is the middle of the 70-wide group.
        fireEffect.setPosition(35, 43.555557f);
        group.addActor(fireEffect);
        fireEffect.startEffect();

        return group;
    }

    private void initLionBackground() {
        TextureRegion region = GameAssets.getMainIconPak().findRegion("lion_bg");
        lionTile = new SkinImage(region, region.getRegionWidth() * scale,
                region.getRegionHeight() * scale);

        addActor(lionTile);
        setSize(70, 70);
    }

    public void upgradeLion(final int level) {
        // Levels below 1 leave the board unchanged.
        if (level < 1)
            return;

        // The new group starts from the previous lion's getHeight(). On the first upgrade there is none,
        // so it starts from 1.0f.
        float lastHeight = 1.0f;
        if (currentLion != null) {
            lastHeight = currentLion.getHeight();

        }


        final ClippedGroup group = new ClippedGroup();

        group.setSize(70, lastHeight);


        TextureRegion region = GameAssets.getMainIconPak().findRegion("lion" + level);
        SkinImage icon = new SkinImage(region, region.getRegionWidth() * scale,
                region.getRegionHeight() * scale);

        group.addActor(icon);
        group.addAction(Actions.sequence(Actions.sizeTo(70, icon.getHeight(), 1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Only level 1 adds the fire, and only after its grow ends; the fire goes on this
                // board rather than on the group, so it stays through later upgrades.
                if (level == 1) {

                    EffectActor fireEffect = new EffectActor("effects/pyramid_fire.xml", GameAssets.getDialogScreenPak());
                    fireEffect.setPosition(35, 62 * scale);
                    addActor(fireEffect);
                    fireEffect.startEffect();
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireOn);
                }
            }
        })));
        addActor(group);


        // The old group gets remove() only after the new group is added. currentLion then points at the
        // new group, so the next call reads its getHeight().
        if (currentLion != null) {
            currentLion.remove();
        }
        currentLion = group;

    }
}
