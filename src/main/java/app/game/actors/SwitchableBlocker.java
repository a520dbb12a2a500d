package app.game.actors;

import app.ui.GameAssets;
import s2.Actor;
import s2.Group;

public class SwitchableBlocker extends Group {
   SkinImage currentImage;

   public SwitchableBlocker() {
      this.initImage();
   }

   public static Actor createIcon() {
      return new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("blocker31"));
   }

   private void initImage() {
      // Starts as blocker33, while createIcon shows blocker31.
      this.currentImage = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("blocker33"));
      this.currentImage.m0((70.0F - this.currentImage.I()) / 2.0F, 0.0F);
      this.currentImage.H0(4);
      this.currentImage.p0(0.7777778F);
      this.F0(this.currentImage);
      this.r0(70.0F, 70.0F);
   }

   /**
    * Ignores i of zero or below. Otherwise the name is "blocker3" plus i, so i = 2 gives
    * blocker32. The old image is removed before the new one is added.
    */
   public void switchImage(int i) {
      if (i > 0) {
         this.currentImage.Z();
         this.currentImage = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("blocker3" + i));
         this.currentImage.m0((70.0F - this.currentImage.I()) / 2.0F, 0.0F);
         // It passes 1 here, while initImage passes 4.
         this.currentImage.H0(1);
         this.currentImage.p0(0.7777778F);
         this.F0(this.currentImage);
      }

   }
}
