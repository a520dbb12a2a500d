/*
 * Horizontal bar whose fill shows a percentage of the group's width. The group takes the region's
 * size, and setPercent cuts the fill image's region to the matching pixel width, so only the left
 * part of the image is drawn.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class HealthBar extends Group {

   private SkinImage fillImage;
   private float percent = 100;

   public HealthBar(TextureRegion reg) {
      // The region is copied because setPercent changes its width.
      fillImage = new SkinImage(new TextureRegion(reg));
      addActor(fillImage);
      setSize(reg.getRegionWidth(), reg.getRegionHeight());
      setOrigin(Align.center);
   }

   public void setPercentReset(float percent) {
      // Any running actions on the bar are cleared before the new value is applied.
      clearActions();
      setPercent(percent);
   }

   /**
    * Input is clamped to 0..100 before use. For example, 40 with getWidth() of 200 gives
    * fillWidth = 80.
    */
   public void setPercent(float percent) {
      if (percent > 100)
         percent = 100;
      else if (percent < 0) percent = 0;
      this.percent = percent;
      float fillWidth = percent / 100 * getWidth();
      fillImage.getTexture().setRegionWidth(MathUtils.round(fillWidth));
      fillImage.setWidth(fillWidth);
   }
}
