package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import e3.SunEffect;
import game.level.AdCallbacks;
import game.level.BoardActions;
import s2.Actor;
import s2.Group;
import s2.InputEvent;
import t2.Actions;
import u2.Container;
import v2.ClickListener;

/**
 * A 2x2 monster: image offsets use a 140 width, two 70 cells, and createIcon uses 140. This
 * constructor passes 70 to r0.
 */
public class Monster2x2 extends Group {
   SunEffect monsterImage;
   private TextLabel numberLabel;
   // 0 = idle, 1 = hit animation playing, 2 = dead
   private int hitState = 0;
   private boolean flashing = false;

   public Monster2x2(BoardActions bact) {
      this.r0(70.0F, 70.0F);
      this.monsterImage = new SunEffect(GameAssets.getMainEffectPak().loadTexture("monster2x2"), 0.13F);
      this.monsterImage.m0((140.0F - this.monsterImage.I()) / 2.0F, 0.0F);
      this.monsterImage.j0(this.monsterImage.I() / 2.0F, 0.0F);
      this.monsterImage.p0(0.7777778F);
      this.monsterImage.k(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().getSound(SoundManager.SoundEffect.MonsterSaying);
         }
      });
      this.F0(this.monsterImage);
      this.numberLabel = new TextLabel("" + bact.count, "monster");
      this.numberLabel.M0(1.1F);
      this.numberLabel.K0(1);

      Actor label = new SkinImage(GameAssets.getPlayScreenPak().loadFilteredTexture("monster_number_bg"));
      label.k0(12);
      label.p0(0.9F);
      label.m0(0.0F, 0.0F);
      this.F0(label);

      Container scroll = new Container<>(this.numberLabel);
      scroll.r0(this.numberLabel.c(), this.numberLabel.f());
      scroll.m0(8.0F, 12.0F);

      scroll.c1(true);
      scroll.k0(1);

      this.I0(label, scroll);
   }

   public static Actor createIcon() {
      Group g = new Group();
      g.r0(140.0F, 140.0F);
      SunEffect effect = new SunEffect(GameAssets.getMainEffectPak().loadTexture("monster2x2"), 0.13F);
      effect.m0((140.0F - effect.I()) / 2.0F, 0.0F);
      effect.j0(effect.I() / 2.0F, 0.0F);
      effect.p0(0.7777778F);
      g.F0(effect);
      return g;
   }

   private void showHit(int num) {
      this.numberLabel.setText("" + num);
      this.numberLabel.B().j(Actions.E(Actions.A(1.5F, 1.5F, 0.3F), Actions.z(1.0F, 1.0F)));
      // Only an idle monster starts the hit animation. Hits during the animation, or after death,
      // only update and pop the label.
      if (this.hitState == 0) {
         this.hitState = 1;
         this.monsterImage.v0(false);
         SunEffect seff = new SunEffect(GameAssets.getMainEffectPak().loadTexture("monster2x2hit"), 0.09F, 1);
         seff.m0((140.0F - seff.I()) / 2.0F - 8.0F, -4.0F);
         seff.j0(seff.I() / 2.0F, 0.0F);
         seff.p0(0.7777778F);
         seff.setOnComplete(new AdCallbacks.Callback() {
            @Override
            public void onComplete() {
               // Still 1 means no death happened meanwhile: return to idle and bring the normal
               // image back.
               if (Monster2x2.this.hitState == 1) {
                  Monster2x2.this.hitState = 0;
                  Monster2x2.this.monsterImage.v0(true);
               } else if (Monster2x2.this.hitState == 2) {
                  SunEffect seff = new SunEffect(GameAssets.getMainEffectPak().loadTexture("monster2x2die"), 0.07F, 1);
                  seff.m0((140.0F - seff.I()) / 2.0F, -2.0F);
                  seff.j0(seff.I() / 2.0F, 0.0F);
                  seff.p0(0.7777778F);
                  seff.play();
                  Monster2x2.this.F0(seff);
               }

            }
         });
         this.F0(seff);
      }

   }

   /**
    * The order matters: showHit must see the old state and start the hit animation before 2 is
    * set. Its completion then plays the die effect.
    */
   public void takeDamage(int dam) {
      this.showHit(dam);
      if (dam <= 0) {
         SoundManager.getInstance().getSound(SoundManager.SoundEffect.SkeletonDie);
         this.hitState = 2;
      }

   }
}
