/*
 * Actor that draws nothing and removes itself from its parent after about 0.3 seconds of act time.
 */
package app.game.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ExpiringPlaceholder extends Actor {
   /**
    * Counts down by each d passed to act. Once the total reaches 0.3, remove() runs on that and every
    * later call.
    */
   private float remaining = 0.3F;

   public void act(float d) {
      // Actions attached to the actor run before the countdown on each frame.
      super.act(d);
      this.remaining -= d;
      if (this.remaining <= 0.0F) {
         this.remove();
      }

   }
}
