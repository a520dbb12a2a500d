/*
 * Seven-step pyramid whose steps appear one at a time. Each step is a zero-size ClippedGroup
 * holding a scaled step image. advanceStep grows the next group to its image's size over one
 * second and counts the step in stepIndex. When a grow callback runs with stepIndex equal to the
 * step count, the background is removed and a ping-pong glow is added behind everything, and
 * stepIndex moves past the count so later calls do nothing. resetSteps instead sizes every step
 * fully and hides the background.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PyramidLevel extends Group {
   private List<ClippedGroup> steps;

   public PyramidLevel() {
      TextureRegion bg = GameAssets.getMainIconSecondaryPak().findRegion("big_pyramid_bg");
      // scale is declared at the end of the class, but field initializers run before this body, so
      // it is already 0.79 here.
      this.background = new SkinImage(bg, bg.getRegionWidth() * this.scale, bg.getRegionHeight() * this.scale);
      this.background.setPosition((140.0F - this.background.getWidth()) / 2.0F, 0.0F);
      this.addActor(this.background);
      this.steps = new ArrayList(7);
      this.addStep(1, 11.0F, -3.0F);
      this.addStep(2, 71.0F, -3.0F);
      this.addStep(3, 120.0F, -3.0F);
      this.addStep(4, 41.0F, 56.0F);
      this.addStep(5, 97.0F, 56.0F);
      this.addStep(6, 62.0F, 89.0F);
      this.addStep(7, 69.0F, 143.0F);
      this.setSize(140.0F, 140.0F);
   }

   private void addStep(int num, float x, float y) {
      ClippedGroup step = new ClippedGroup();
      // The step starts at zero size, and advanceStep or resetSteps later set it to the icon's
      // size.
      step.setSize(0.0F, 0.0F);
      // Example for step 1: x = 11 × 0.79 − 5 = 3.69, y = background.getY() − 3 × 0.79 + 2 =
      // background.getY() − 0.37.
      step.setPosition(x * this.scale + -5.0F, this.background.getY() + y * this.scale + 2.0F);
      this.addActor(step);
      TextureRegion reg = GameAssets.getMainIconSecondaryPak().findRegion("big_pyramid" + num);
      Actor icon = new SkinImage(reg, reg.getRegionWidth() * this.scale, reg.getRegionHeight() * this.scale);
      step.addActor(icon);
      this.steps.add(step);
   }

   public void advanceStep() {
      if (this.stepIndex < this.steps.size()) {
         ClippedGroup group = this.steps.get(this.stepIndex);
         Actor icon = group.getChildren().get(0);
         group.addAction(Actions.sequence(Actions.sizeTo(icon.getWidth(), icon.getHeight(), 1.0F), Actions.run(new Runnable() {
            public void run() {
               // once the last step is revealed, replace the background with a glow
               if (PyramidLevel.this.stepIndex == PyramidLevel.this.steps.size()) {
                  PyramidLevel.this.background.remove();
                  SpriteAnimationActor effect = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("light_yellow"), 0.11F);
                  effect.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
                  effect.setOrigin(effect.getWidth() / 2.0F, 0.0F);
                  // 0.79 × 0.8 × 2 gives a glow scale of 1.264.
                  effect.setScale(PyramidLevel.this.scale * 0.8F * 2.0F);
                  effect.setPosition((140.0F - effect.getWidth()) / 2.0F, 5.0F);
                  // Index 0 puts the glow first in the child order, so it is drawn behind the
                  // steps.
                  PyramidLevel.this.addActorAt(0, effect);
                  ++PyramidLevel.this.stepIndex;
               }

            }
         })));
         // stepIndex is incremented at once, before the grow finishes. The callback therefore
         // compares the number of steps started: after the seventh call it sees 7 and fires.
         ++this.stepIndex;
      }

   }

   public void resetSteps() {
      // The background is hidden, not removed, so advanceStep's callback can still remove it
      // later.
      this.background.setVisible(false);

      for(int i = this.steps.size() - 1; i >= 0; --i) {
         Actor icon = this.steps.get(i).getChild(0);
         this.steps.get(i).setSize(icon.getWidth(), icon.getHeight());
      }

   }

   SkinImage background;
   float scale = 0.79F;
   int stepIndex = 0;
}
