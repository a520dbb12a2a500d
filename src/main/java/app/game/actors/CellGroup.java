/*
 * Builds the 70 by 70 visual for one board cell from a game-level Cell. An X2 ground gets a fixed
 * image and a particle effect. Other grounds go through updateCell, which swaps or clears the
 * cell-type image. Every cell-type visual is a child named CELL_TYPE_TAG, so findChildByTag finds
 * the current one and setCellImage can replace it. updateCell can be called again later to refresh
 * the same group.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.ui.GameAssets;
import game.level.BoardActions.Kind;
import game.level.Cell;

public class CellGroup extends Group {

    /**
     * The X2 branch adds its visuals directly and never calls updateCell, so the X2 image is not
     * replaced here. The group size is set last and does not depend on which children were added.
     */
    public CellGroup(Cell cell) {
        CellGroup self = this;

        if (cell.ground == Kind.X2) {
            TextureAtlas.AtlasRegion x2Image = GameAssets.getMainIconPak().findRegion("cell_x2");
            if (x2Image != null) {
                // The X2 image is forced to 70 by 70 so it fills the cell, unlike setCellImage,
                // which keeps the region's own size and centres it.
                Actor x2Actor = new SkinImage(x2Image, 70,70);
                x2Actor.setName("CELL_TYPE_TAG");
                self.addActor(x2Actor);
            }

            addEffect();
        } else {
            // On a new group there are no children yet, so this finds no KEY_TAG actor and returns
            // at once.
            removeKeyActor(cell);

            updateCell(cell);

        }
        self.setSize(70,70);
    }

    /**
     * The effect shares the CELL_TYPE_TAG name with the X2 image. findChildByTag returns the first
     * match, which is the image because it was added first.
     */
    private void addEffect() {
        EffectActor effectActor =
                new EffectActor("effects/x2.xml", GameAssets.getPlayScreenPak());

        // The effect is placed 30 units below the cell's bottom edge.
        effectActor.setPosition(0, -30);
        effectActor.setName("CELL_TYPE_TAG");
        this.addActor(effectActor);
    }

    /**
     * The old tagged actor is removed before anything else, so passing false just clears the
     * image. If neither atlas has the region, the cell ends up with no image under that tag.
     */
    private void setCellImage(boolean loadForBlock, String cellTypeTag, String imagePath) {
        Actor previousCellTypeActor = this.findChildByTag(cellTypeTag);

        if(previousCellTypeActor != null){
            previousCellTypeActor.remove();
        }

        if(!loadForBlock)
            return;

        TextureAtlas.AtlasRegion image = null;

        // The main atlas is searched first and the secondary atlas is only a fallback, so a region
        // name found in both resolves to the main one.
        image = GameAssets.getMainIconPak().findRegion(imagePath);
        if(image == null)
            image = GameAssets.getMainIconSecondaryPak().findRegion(imagePath);

        if (image != null) {
            Actor imageActor = new SkinImage(image);
            // Centres the region in the 70 unit cell. For example, a 90 wide region gets x = (70 -
            // 90) / 2 = -10, so it overhangs 10 units on each side.
            imageActor.setPosition((70 - imageActor.getWidth()) / 2, (70 - imageActor.getHeight()) / 2);
            // A centre origin makes the fixed scale and the pulse grow and shrink around the
            // middle, not the bottom-left corner.
            imageActor.setOrigin(Align.center);
            imageActor.setScale(0.7777778f);
            imageActor.setName(cellTypeTag);
            this.addActor(imageActor);

            // endless pulsing of the cell image
            imageActor.addAction(
                    Actions.forever(Actions.sequence(Actions.scaleBy(0.035f,-0.035f,0.8f),Actions.scaleBy(-0.035f,0.035f,0.8f)))
            );
        }
    }

    /**
     * Children with no name are skipped. The first child in draw order whose name matches wins,
     * and null means there is no match.
     */
    public Actor findChildByTag(String tag) {
        for (Actor actor : getChildren()) {
            if (actor.getName() != null) {
                if (actor.getName().equals(tag)) {
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * Always returns null. Kinds other than these three keep their current image. The groundHp is
     * appended to the name, so groundHp 3 gives "cell_type3".
     */
    public Actor updateCell(Cell cell) {
        if (cell.ground == Kind.RockBackplane) {
            setCellImage(true, "CELL_TYPE_TAG", "cell_type" + cell.groundHp);
        } else if (cell.ground == Kind.Stretch) {
            setCellImage(true,"CELL_TYPE_TAG", "stretch");
        } else  if(cell.ground == Kind.None){
            Actor cellTypeActor = findChildByTag("CELL_TYPE_TAG");
            if(cellTypeActor!=null)
                cellTypeActor.remove();
        }

        return null;
    }

    /**
     * Removes only the first child named KEY_TAG. The cell argument is not read.
     */
    public void removeKeyActor(Cell cell) {

        Actor keyActor = findChildByTag("KEY_TAG");

        if (keyActor == null)
            return;

        keyActor.remove();
    }
}
