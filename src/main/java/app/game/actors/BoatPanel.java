/*
 * Draws a boat rocking between two spinning water layers, with the monster's hit points shown on
 * it, and animates its damage and its departure. The constructor stacks back water, then the boat
 * group, then front water, so the boat sits between them. addRock updates the shared boatLabel and
 * pops its container. sinkBoat hides that label, then slides the parent cell to the right and
 * removes it.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.level.BoardActions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;

public class BoatPanel extends Group {

    /**
     * Shared by the constructor, addRock and sinkBoat; its parent is the Container box, which
     * addRock scales and sinkBoat hides.
     */
    TextLabel boatLabel;

    public BoatPanel(final BoardActions units) {
        TextureRegion region = GameAssets.getMainIconPak().findRegion("water_back");
        SpinningIcon backWater = new SpinningIcon(region, 2.2f, region.getRegionWidth() * 0.7777778f, region.getRegionHeight() * 0.7777778f);
        addActor(backWater);

        Group boat = new Group();
        region = GameAssets.getMainIconPak().findRegion("boat");
        Actor boatTile = new SkinImage(region, region.getRegionWidth() * 0.7777778f,
                region.getRegionHeight() * 0.7777778f);
        boat.addActor(boatTile);
        boat.setSize(boatTile.getWidth(), boatTile.getHeight());
        // The boat group's setOrigin is 4, while its label box uses 1.
        boat.setOrigin(Align.bottom);
        addActor(boat);

        boatLabel = new TextLabel(""+units.monsterHp, "fntBoat");
        boatLabel.setSize(32, 22);
        boatLabel.setAlignment(Align.center);
        Container box = new Container<>(boatLabel);
        box.setSize(boatLabel.getWidth(), boatLabel.getHeight());
        box.setPosition(29, 33);
        // A Container draws without transform unless it is turned on, and without it the scale
        // that addRock applies would not show.
        box.setTransform(true);
        box.setOrigin(Align.center);
        boat.addActor(box);


        // Rotation is about the bottom origin set above; each +5/-5 pair returns to the starting
        // angle, so the 2.4-second loop never drifts.
        boat.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(5, 1.2f), Actions.rotateBy(-5, 1.2f))));


        region = GameAssets.getMainIconPak().findRegion("water_front");
        SpinningIcon frontTile = new SpinningIcon(region, 2.2f, region.getRegionWidth()*0.7777778f, region.getRegionHeight()*0.7777778f);
        addActor(frontTile);
        setSize(140, 70);
    }

    public Actor addRock(final BoardActions info) {
        // A monsterHp of 0 or less shows a single space instead of a number.
        boatLabel.setText(info.monsterHp > 0 ? "" + info.monsterHp : " ");
        // The two Actions.scaleTo steps go to 1.3 and back to 1.
        boatLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.25f), Actions.scaleTo(1, 1, 0.1f)));
        // Added last, so the rock draws above the front water layer.
        Actor rock = new SkinImage(GameAssets.getMainIconPak().findRegion("rock"), 63, 55);
        rock.setPosition(18, 15);
        addActor(rock);

        return rock;
    }

    public void sinkBoat() {
        boatLabel.setVisible(false);
        boatLabel.getParent().setVisible(false);

        final Actor cell = getParent();
        // Skipped when getParent() is null.
        if (cell != null) {
            cell.toFront();
            // Example: getStage().getWidth() = 0 and cell.getX() = 70 give dist = 70 and a duration of 0.23 × 70 /
            // 70 = 0.23. The duration grows in proportion to dist.
            final float dist = getStage().getWidth() + 140 - cell.getX();
            // The move is measured in the cell's parent's coordinates, and the run step removes
            // the cell only once the move has finished.
            getParent().addAction(Actions.sequence(
                    Actions.moveBy(dist, 0, 0.23f * dist / 70),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            cell.remove();
                        }
                    })
            ));
        }
    }
}
