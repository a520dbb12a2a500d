package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import s2.Group;
import t2.Actions;

public class TorchTile extends Group {
   public TorchTile() {
      SkinImage image = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("Torch_off"));
      image.H0(4);
      image.p0(0.7777778F);
      image.m0((70.0F - image.I()) / 2.0F, 0.0F);
      this.F0(image);
      this.r0(70.0F, 70.0F);
   }

   /**
    * Same as addFlame, plus the FireMaking sound. Each call adds a new EffectActor, so repeated
    * calls stack flames.
    */
   public void ignite() {
      SoundManager.getInstance().getSound(SoundManager.SoundEffect.FireMaking);
      final EffectActor effect = new EffectActor("effects/torch_fire.xml", GameAssets.getDialogScreenPak());
      effect.m0(35.0F, 25.0F);
      this.F0(effect);
      effect.v0(false);
      effect.startEffect();
      // The effect starts at once, but v0(true) only runs after the 0.5 delay action.
      effect.j(Actions.E(Actions.e(0.5F), Actions.w(new Runnable() {
         public void run() {
            effect.v0(true);
         }
      })));
   }

   /**
    * Adds a flame without the sound.
    */
   public void addFlame() {
      final EffectActor effect = new EffectActor("effects/torch_fire.xml", GameAssets.getDialogScreenPak());
      effect.m0(35.0F, 25.0F);
      this.F0(effect);
      effect.v0(false);
      effect.startEffect();
      effect.j(Actions.E(Actions.e(0.5F), Actions.w(new Runnable() {
         public void run() {
            effect.v0(true);
         }
      })));
   }
}
