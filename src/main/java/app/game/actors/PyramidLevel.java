package app.game.actors;

import app.ui.GameAssets;
import b2.Animation;
import b2.TextureRegion;
import e3.SunEffect;
import java.util.ArrayList;
import java.util.List;
import s2.Actor;
import s2.Group;
import t2.Actions;

public class PyramidLevel extends Group {
   private List<ClippedGroup> steps;

   public PyramidLevel() {
      TextureRegion bg = GameAssets.getMainIconSecondaryPak().loadFilteredTexture("big_pyramid_bg");
      // Field initializers run before the constructor body, so scale is already 0.79 here even
      // though it is declared at the bottom.
      this.background = new SkinImage(bg, (float)bg.c() * this.scale, (float)bg.b() * this.scale);
      this.background.m0((140.0F - this.background.I()) / 2.0F, 0.0F);
      this.F0(this.background);
      // Capacity 7 matches the seven addStep calls below. advanceStep reveals steps in this
      // insertion order.
      this.steps = new ArrayList(7);
      this.addStep(1, 11.0F, -3.0F);
      this.addStep(2, 71.0F, -3.0F);
      this.addStep(3, 120.0F, -3.0F);
      this.addStep(4, 41.0F, 56.0F);
      this.addStep(5, 97.0F, 56.0F);
      this.addStep(6, 62.0F, 89.0F);
      this.addStep(7, 69.0F, 143.0F);
      this.r0(140.0F, 140.0F);
   }

   private void addStep(int num, float x, float y) {
      ClippedGroup step = new ClippedGroup();
      step.r0(0.0F, 0.0F);
      // Example for step 1: x = 11 × 0.79 − 5 = 3.69, y = background.L() − 3 × 0.79 + 2 =
      // background.L() − 0.37.
      step.m0(x * this.scale + -5.0F, this.background.L() + y * this.scale + 2.0F);
      this.F0(step);
      TextureRegion reg = GameAssets.getMainIconSecondaryPak().loadFilteredTexture("big_pyramid" + num);
      Actor icon = new SkinImage(reg, (float)reg.c() * this.scale, (float)reg.b() * this.scale);
      step.F0(icon);
      this.steps.add(step);
   }

   public void advanceStep() {
      // Does nothing once every step has been started. After the glow is added, stepIndex is 8, so
      // the check also stays false.
      if (this.stepIndex < this.steps.size()) {
         ClippedGroup group = (ClippedGroup)this.steps.get(this.stepIndex);
         Actor icon = (Actor)group.T0().get(0);
         group.j(Actions.E(Actions.L(icon.I(), icon.x(), 1.0F), Actions.w(new Runnable() {
            public void run() {
               // once the last step is revealed, replace the background with a glow
               if (PyramidLevel.this.stepIndex == PyramidLevel.this.steps.size()) {
                  PyramidLevel.this.background.Z();
                  SunEffect effect = new SunEffect(GameAssets.getMainIconEffectPak().loadTexture("light_yellow"), 0.11F);
                  effect.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                  effect.j0(effect.I() / 2.0F, 0.0F);
                  effect.p0(PyramidLevel.this.scale * 0.8F * 2.0F);
                  effect.m0((140.0F - effect.I()) / 2.0F, 5.0F);
                  PyramidLevel.this.H0(0, effect);
                  ++PyramidLevel.this.stepIndex;
               }

            }
         })));
         ++this.stepIndex;
      }

   }

   public void resetSteps() {
      this.background.v0(false);

      for(int i = this.steps.size() - 1; i >= 0; --i) {
         Actor icon = (Actor)((ClippedGroup)this.steps.get(i)).S0(0);
         ((ClippedGroup)this.steps.get(i)).r0(icon.I(), icon.x());
      }

   }

   SkinImage background;
   float scale = 0.79F;
   int stepIndex = 0;
}
