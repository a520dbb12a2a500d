package app.game.actors;

import b2.TextureRegion;
import p2.MathUtils;
import s2.Group;

public class HealthBar extends Group {

   private SkinImage fillImage;
   private float percent = 100;

   public HealthBar(TextureRegion reg) {
      fillImage = new SkinImage(new TextureRegion(reg));
      F0(fillImage);
      r0(reg.c(), reg.b());
      k0(1);
   }

   public void setPercentReset(float percent) {
      n();
      setPercent(percent);
   }

   /**
    * Input is clamped to 0..100 before use. For example, 40 with I() of 200 gives s = 80.
    */
   public void setPercent(float percent) {
      if (percent > 100)
         percent = 100;
      else if (percent < 0) percent = 0;
      this.percent = percent;
      float s = percent / 100 * I();
      fillImage.getTexture().q(MathUtils.p(s));
      fillImage.w0(s);
   }
}
