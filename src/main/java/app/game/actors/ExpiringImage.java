package app.game.actors;

import s2.Actor;

public class ExpiringImage extends Actor {
   /**
    * Counts down by each d passed to i. Once the total reaches 0.3, Z() runs on that and every
    * later call.
    */
   private float remaining = 0.3F;

   public void i(float d) {
      super.i(d);
      this.remaining -= d;
      if (this.remaining <= 0.0F) {
         this.Z();
      }

   }
}
