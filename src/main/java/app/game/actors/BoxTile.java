/*
 * Builds the box image at scale 0.7777778 around its bottom-left corner, either inside a 70 by 70
 * tile or as a lone actor from createBox; onActivate does nothing.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class BoxTile extends Group {
    public BoxTile() {
        Actor back = new SkinImage(GameAssets.getMainIconPak().findRegion("box"));
        back.setOrigin(Align.bottomLeft);
        back.setScale(0.7777778f);
        addActor(back);

        setSize(70, 70);
    }

    public static Actor createBox() {
        Actor back = new SkinImage(GameAssets.getMainIconPak().findRegion("box"));
        back.setOrigin(Align.bottomLeft);
        back.setScale(0.7777778f);

        return back;
    }

    public void onActivate() {

    }

}
