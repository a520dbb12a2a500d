package app.game.actors;

import app.ui.GameAssets;
import s2.Actor;
import s2.Group;

public class BlockerTile extends Group {
   public BlockerTile() {
      Actor image = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("blocker"));
      image.k0(12);
      image.p0(0.7777778F);
      this.F0(image);
      this.r0(70.0F, 70.0F);
   }

   /**
    * Unlike the constructor, the icon skips k0(12) and is not wrapped in a 70x70 group.
    */
   public static Actor createIcon() {
      Actor image = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("blocker"));
      image.p0(0.7777778F);
      return image;
   }
}
