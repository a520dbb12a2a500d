package app.game.actors;

import app.ui.GameAssets;
import e3.SunEffect;
import game.level.BoardActions;
import java.util.ArrayList;
import java.util.List;
import p2.MathUtils;
import s2.Actor;
import s2.Group;
import t2.Actions;

public class LockerChest extends Group {
   public List<Actor> pearls;
   private int pearlIndex;

   public LockerChest(BoardActions bact) {
      SkinImage image = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("big_locker"), 140.0F, 140.0F);
      this.F0(image);
      this.pearls = new ArrayList();

      int i;
      Actor pearl;
      for(i = 0; i < 3; ++i) {
         // Every pearl uses only the first entry of bact.kinds. The x values for i = 0, 1, 2 are
         // 21.78, 52.89 and 84.0, the same in both rows.
         pearl = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("pearl_" + bact.kinds.get(0)), 35.77778F, 38.88889F);
         pearl.m0(21.777779F + (float)i * 0.7777778F * 40.0F, 44.333336F);
         this.F0(pearl);
         this.pearls.add(pearl);
      }

      for(i = 0; i < 3; ++i) {
         pearl = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("pearl_" + bact.kinds.get(0)), 35.77778F, 38.88889F);
         // The second row at y 18.67 is added last, so popPearl removes from this row first, right
         // to left.
         pearl.m0((float)i * 0.7777778F * 40.0F + 21.777779F, 18.666668F);
         this.F0(pearl);
         this.pearls.add(pearl);
      }

      // Starts at the last pearl, index 5 with six pearls.
      this.pearlIndex = this.pearls.size() - 1;
      this.scheduleNextPearl();
      this.r0(140.0F, 140.0F);
   }

   // after a random delay, plays a shine on one pearl, going from the last to the first and wrapping around
   private void scheduleNextPearl() {
      this.j(Actions.E(Actions.e(MathUtils.l(3.0F, 6.0F)), Actions.w(new Runnable() {
         public void run() {
            // A negative index wraps back to the last pearl. If the list is empty, nothing happens
            // and the chain stops.
            if (LockerChest.this.pearlIndex >= 0 || (LockerChest.this.pearlIndex = LockerChest.this.pearls.size() - 1) >= 0) {
               // popPearl can shrink the list below the index. In that case no shine plays and no
               // further one is scheduled.
               if (LockerChest.this.pearlIndex < LockerChest.this.pearls.size()) {
                  Actor pearl = (Actor)LockerChest.this.pearls.get(LockerChest.this.pearlIndex);
                  SunEffect seff = new SunEffect(GameAssets.getMainIconEffectPak().loadTexture("big_locker_gold_shine"), 0.08F, 1);
                  seff.j0(0.0F, 0.0F);
                  seff.p0(0.7777778F);
                  seff.m0(pearl.J() + 1.5555556F, pearl.L() + 6.2222223F);
                  LockerChest.this.G0(pearl, seff);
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
         Actor lastp = (Actor)this.pearls.get(this.pearls.size() - 1);
         this.pearls.remove(this.pearls.size() - 1);
         return lastp;
      } else {
         return null;
      }
   }

   public void playSpinOut() {
      this.k0(1);
      this.j(Actions.E(Actions.o(Actions.r(3240.0F, 1.5F), Actions.A(7.0F, 7.0F, 1.5F), Actions.c(0.0F, 1.4F)), Actions.w(new Runnable() {
         public void run() {
            LockerChest.this.B().Z();
         }
      })));
   }
}
