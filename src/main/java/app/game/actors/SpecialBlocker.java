package app.game.actors;

import app.ui.GameAssets;
import p2.MathUtils;
import s2.Group;
import t2.Actions;

public class SpecialBlocker extends Group {
   SpriteAnimationActor blocker;
   final float size = 0.83F;

   public SpecialBlocker() {
      this.blocker = new SpriteAnimationActor(GameAssets.getMainIconPak().loadTexture("blocker_special"), 0.4F);
      this.blocker.j0(this.blocker.I() / 2.0F, this.blocker.x() / 2.0F);
      this.blocker.p0(0.3F);
      this.blocker.m0((70.0F - this.blocker.I()) / 2.0F, (70.0F - this.blocker.x()) / 2.0F);
      // Each instance gets its own delay from MathUtils.l over 0 to 0.4.
      this.blocker.setDelay(MathUtils.l(0.0F, 0.4F));
      // Starts at 0.3 from the line above and goes to 0.83, the same value as the size field.
      this.blocker.j(Actions.A(0.83F, 0.83F, 0.3F));
      this.F0(this.blocker);
      this.r0(70.0F, 70.0F);
   }
}
