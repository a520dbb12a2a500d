/*
 * Blocker tile whose animated sprite, centred in a 70x70 group, starts at 0.3 scale and grows to
 * size over 0.3 s.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SpecialBlocker extends Group {
   SpriteAnimationActor blocker;
   /**
    * size is the target scale of the grow action, not a pixel size.
    */
   final float size = 0.83F;

   public SpecialBlocker() {
      this.blocker = new SpriteAnimationActor(GameAssets.getMainIconPak().createSprites("blocker_special"), 0.4F);
      this.blocker.setOrigin(this.blocker.getWidth() / 2.0F, this.blocker.getHeight() / 2.0F);
      this.blocker.setScale(0.3F);
      // The sprite is centred by its unscaled size, and the centre origin keeps it centred while
      // it grows.
      this.blocker.setPosition((70.0F - this.blocker.getWidth()) / 2.0F, (70.0F - this.blocker.getHeight()) / 2.0F);
      // Each instance gets its own delay from MathUtils.random over 0 to 0.4.
      this.blocker.setDelay(MathUtils.random(0.0F, 0.4F));
      // Grows from the 0.3 scale set above to size.
      this.blocker.addAction(Actions.scaleTo(this.size, this.size, 0.3F));
      this.addActor(this.blocker);
      this.setSize(70.0F, 70.0F);
   }
}
