/*
 * Builds a mummy tile with an animated eye behind a sliding door, and moves the door as a
 * BoardActions counter changes. The door sits inside its own group above the eye: an even counter
 * places it at the group's height, and an odd one moves it back to 0. eyeTile is reused between
 * updates and rebuilt with a fade-in after it has been cleared.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.level.BoardActions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MummyFlipPanel extends Group {

    private SkinImage doorTile;
    private Actor eyeTile;

    private final float scale = 0.7f;

    public MummyFlipPanel(final BoardActions info) {
        initFlip(info);
    }

    public static Actor createFlipMummyIcon() {
        return createMummyIcon();
    }

    public static Actor createMummyIcon() {
        final Group group = new Group();
        TextureRegion region = GameAssets.getMainIconPak().findRegion("flip_mummy_white");
        SkinImage icon = new SkinImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
        group.addActor(icon);

        final SpriteAnimationActor eyeColor = new SpriteAnimationActor(GameAssets.getMainIconPak().createSprites("mummy_eye"), 0.2f);

        // With the origin at the bottom-left, the scale below keeps the eye anchored at the
        // position set after it.
        eyeColor.setOrigin(0, 0);
        eyeColor.setScale(0.7777778f);
        eyeColor.setPosition(8.555555f, 31.11111f);

        group.addActor(eyeColor);
        group.setSize(icon.getWidth(), icon.getHeight());
        return group;
    }

    private void initFlip(final BoardActions info) {
        TextureRegion region = GameAssets.getMainIconPak().findRegion("flip_bg");
        SkinImage bg = new SkinImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
        addActor(bg);

        eyeTile = createMummyIcon();
        eyeTile.setPosition(20.222223f, 3.8888888f);
        addActor(eyeTile);

        final ClippedGroup group = new ClippedGroup();
        group.setPosition(15.555555f, 6.2222223f);
        region = GameAssets.getMainIconPak().findRegion("flip_door");
        doorTile = new SkinImage(region, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
        group.setSize(doorTile.getWidth(), doorTile.getHeight());
        group.addActor(doorTile);

        addActor(group);


        // Sets the starting door state without animation; odd counters leave the door at 0.
        if (info.counter % 2 == 0)
            doorTile.setPosition(0, group.getHeight());

        // Only the door listens for clicks, so tapping it plays the monster sound.
        doorTile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.MonsterSaying);
            }
        });
        setSize(70, 70);
    }

    public Actor getEye() {
        return eyeTile;
    }

    public void updateFlip(final BoardActions info) {

        // Even counters slide the door up by its own height over 0.7 s, which matches the
        // placement done in initFlip.
        if (info.counter % 2 == 0) {
            doorTile.addAction(Actions.moveTo(0, doorTile.getHeight(), 0.7f));
        } else if (info.counter == 5) {
            eyeTile = null;
        } else if (info.counter % 2 == 1) {
            doorTile.addAction(Actions.moveTo(0, 0, 0.7f));

            if (eyeTile == null) {
                eyeTile = createMummyIcon();
                eyeTile.setPosition(20.222223f, 3.8888888f);
                // Starting at alpha 0 lets the alpha action below fade the eye in over 0.7 s, the
                // same time the door takes to move.
                eyeTile.setColor(1, 1, 1, 0);


                // The new eye is placed relative to doorTile.getParent(), not this panel.
                addActorBefore(doorTile.getParent(), eyeTile);

                eyeTile.addAction(Actions.alpha(1.0f, 0.7f));
            }
        }
    }
}
