package app.game.actors;

import app.ui.GameAssets;
import game.level.BoardActions;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class LockerChest extends Group {
   public List<Actor> pearls;
   private int pearlIndex;

   public LockerChest(BoardActions bact) {
      SkinImage image = new SkinImage(GameAssets.getMainIconPak().findRegion("big_locker"), 140.0F, 140.0F);
      this.addActor(image);
      this.pearls = new ArrayList();

      int i;
      Actor pearl;
      for(i = 0; i < 3; ++i) {
         // Every pearl uses only the first entry of bact.colors. The x values for i = 0, 1, 2 are
         // 21.78, 52.89 and 84.0, the same in both rows.
         pearl = new SkinImage(GameAssets.getMainIconPak().findRegion("pearl_" + bact.colors.get(0)), 35.77778F, 38.88889F);
         pearl.setPosition(21.777779F + i * 0.7777778F * 40.0F, 44.333336F);
         this.addActor(pearl);
         this.pearls.add(pearl);
      }

      for(i = 0; i < 3; ++i) {
         pearl = new SkinImage(GameAssets.getMainIconPak().findRegion("pearl_" + bact.colors.get(0)), 35.77778F, 38.88889F);
         // The second row at y 18.67 is added last, so popPearl removes from this row first, right
         // to left.
         pearl.setPosition(i * 0.7777778F * 40.0F + 21.777779F, 18.666668F);
         this.addActor(pearl);
         this.pearls.add(pearl);
      }

      // Starts at the last pearl, index 5 with six pearls.
      this.pearlIndex = this.pearls.size() - 1;
      this.scheduleNextPearl();
      this.setSize(140.0F, 140.0F);
   }

   // after a random delay, plays a shine on one pearl, going from the last to the first and wrapping around
   private void scheduleNextPearl() {
      this.addAction(Actions.sequence(Actions.delay(MathUtils.random(3.0F, 6.0F)), Actions.run(new Runnable() {
         public void run() {
            // A negative index, or one that popPearl left past the end of the list, wraps back to
            // the last pearl. If the list is empty, nothing happens and the chain stops.
            if (LockerChest.this.pearlIndex >= 0 && LockerChest.this.pearlIndex < LockerChest.this.pearls.size() || (LockerChest.this.pearlIndex = LockerChest.this.pearls.size() - 1) >= 0) {
               // After the wrap above the index is within the list.
               if (LockerChest.this.pearlIndex < LockerChest.this.pearls.size()) {
                  Actor pearl = LockerChest.this.pearls.get(LockerChest.this.pearlIndex);
                  SpriteAnimationActor seff = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("big_locker_gold_shine"), 0.08F, 1);
                  seff.setOrigin(0.0F, 0.0F);
                  seff.setScale(0.7777778F);
                  seff.setPosition(pearl.getX() + 1.5555556F, pearl.getY() + 6.2222223F);
                  LockerChest.this.addActorAfter(pearl, seff);
                  --LockerChest.this.pearlIndex;
                  LockerChest.this.scheduleNextPearl();
               }

            }
         }
      })));
   }

   /**
    * Returns the most recently added remaining pearl, or null when none are left. The pearl is
    * only removed from the list, not from this group.
    */
   public Actor popPearl(BoardActions.CollectType ctype) {
      if (this.pearls.size() > 0) {
         Actor lastp = this.pearls.get(this.pearls.size() - 1);
         this.pearls.remove(this.pearls.size() - 1);
         return lastp;
      } else {
         return null;
      }
   }

   public void playSpinOut() {
      this.setOrigin(Align.center);
      this.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(3240.0F, 1.5F), Actions.scaleTo(7.0F, 7.0F, 1.5F), Actions.alpha(0.0F, 1.4F)), Actions.run(new Runnable() {
         public void run() {
            LockerChest.this.getParent().remove();
         }
      })));
   }
}
