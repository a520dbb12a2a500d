/*
 * Torch tile that shows an unlit torch and can add fire on top of it. ignite plays the fire sound
 * and adds a torch fire particle effect. addFlame adds the same effect without the sound. Each
 * call adds another effect actor: it starts at once but stays hidden for the first 0.5 s.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class TorchTile extends Group {
   public TorchTile() {
      SkinImage image = new SkinImage(GameAssets.getMainIconPak().findRegion("Torch_off"));
      image.setAlign(4);
      image.setScale(0.7777778F);
      // The image is centred by its unscaled width and rests on the bottom edge.
      image.setPosition((70.0F - image.getWidth()) / 2.0F, 0.0F);
      this.addActor(image);
      this.setSize(70.0F, 70.0F);
   }

   public void ignite() {
      SoundManager.getInstance().playSound(SoundManager.SoundEffect.FireMaking);
      final EffectActor effect = new EffectActor("effects/torch_fire.xml", GameAssets.getDialogScreenPak());
      // 35 is the horizontal centre of the 70-wide tile.
      effect.setPosition(35.0F, 25.0F);
      this.addActor(effect);
      effect.setVisible(false);
      effect.startEffect();
      // The effect starts at once, but setVisible(true) only runs after the 0.5 delay action.
      effect.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
         public void run() {
            effect.setVisible(true);
         }
      })));
   }

   public void addFlame() {
      final EffectActor effect = new EffectActor("effects/torch_fire.xml", GameAssets.getDialogScreenPak());
      effect.setPosition(35.0F, 25.0F);
      this.addActor(effect);
      effect.setVisible(false);
      // As in ignite, the effect runs while hidden and becomes visible after the 0.5 s delay.
      effect.startEffect();
      effect.addAction(Actions.sequence(Actions.delay(0.5F), Actions.run(new Runnable() {
         public void run() {
            effect.setVisible(true);
         }
      })));
   }
}
