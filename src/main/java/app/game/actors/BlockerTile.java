package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class BlockerTile extends Group {
   public BlockerTile() {
      Actor image = new SkinImage(GameAssets.getMainIconPak().findRegion("blocker"));
      image.setOrigin(Align.bottomLeft);
      image.setScale(0.7777778F);
      this.addActor(image);
      this.setSize(70.0F, 70.0F);
   }

   /**
    * Unlike the constructor, the icon skips setOrigin(Align.bottomLeft) and is not wrapped in a 70x70 group.
    */
   public static Actor createIcon() {
      Actor image = new SkinImage(GameAssets.getMainIconPak().findRegion("blocker"));
      image.setScale(0.7777778F);
      return image;
   }
}
