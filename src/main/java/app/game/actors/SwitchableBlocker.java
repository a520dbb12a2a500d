/*
 * Blocker tile that shows one numbered image at a time in a 70x70 group. It starts with blocker33,
 * and switchImage replaces that image with another blocker3 region chosen by number.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class SwitchableBlocker extends Group {
   SkinImage currentImage;

   public SwitchableBlocker() {
      this.initImage();
   }

   /**
    * The icon uses region blocker31, scaled and not wrapped in a group.
    */
   public static Actor createIcon() {
      return new SkinImage(GameAssets.getMainIconPak().findRegion("blocker31"));
   }

   private void initImage() {
      this.currentImage = new SkinImage(GameAssets.getMainIconPak().findRegion("blocker33"));
      this.currentImage.setPosition((70.0F - this.currentImage.getWidth()) / 2.0F, 0.0F);
      this.currentImage.setAlign(4);
      this.currentImage.setScale(0.7777778F);
      this.addActor(this.currentImage);
      this.setSize(70.0F, 70.0F);
   }

   public void switchImage(int i) {
      // Zero or negative values keep the current image. For example, 2 removes the old image and
      // adds region blocker32, centred horizontally on the bottom edge.
      if (i > 0) {
         this.currentImage.remove();
         this.currentImage = new SkinImage(GameAssets.getMainIconPak().findRegion("blocker3" + i));
         this.currentImage.setPosition((70.0F - this.currentImage.getWidth()) / 2.0F, 0.0F);
         this.currentImage.setAlign(1);
         this.currentImage.setScale(0.7777778F);
         this.addActor(this.currentImage);
      }

   }
}
