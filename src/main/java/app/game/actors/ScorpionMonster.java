package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import b2.Animation;
import e3.SunEffect;
import game.level.BoardActions;
import s2.Actor;
import s2.Group;
import s2.InputEvent;
import t2.Actions;
import t2.SequenceAction;
import u2.Container;
import v2.ClickListener;

/**
 * Like the skeleton monster, plus a shadow image under it and a ping-pong looping animation. It
 * has its own saying and die sounds.
 */
public class ScorpionMonster extends Group {
   SunEffect monsterImage;
   SequenceAction shakeAction;
   private TextLabel numberLabel;

   public ScorpionMonster(BoardActions bact) {
      this.r0(70.0F, 70.0F);
      // Added first, so the shadow sits below the monster image in child order.
      Actor shad = new SkinImage(GameAssets.getMainIconEffectPak().loadFilteredTexture("shadow"));
      shad.k0(4);
      shad.m0((70.0F - shad.I()) / 2.0F, 0.0F);
      shad.p0(0.7777778F);
      this.F0(shad);
      this.monsterImage = new SunEffect(GameAssets.getMainIconEffectPak().loadTexture("scorpion"), 0.15F);
      this.monsterImage.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
      this.monsterImage.k0(1);
      this.monsterImage.p0(0.7777778F);
      this.monsterImage.m0((70.0F - this.monsterImage.I()) / 2.0F, (70.0F - this.monsterImage.x()) / 2.0F);
      this.monsterImage.k(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().getSound(SoundManager.SoundEffect.ScorpionSaying);
         }
      });
      this.F0(this.monsterImage);
      this.numberLabel = new TextLabel("" + bact.count, "monster");
      this.numberLabel.M0(0.82F);
      this.numberLabel.K0(1);

      Actor label = new SkinImage(GameAssets.getPlayScreenPak().loadFilteredTexture("monster_number_bg"));
      label.k0(12);
      label.p0(0.65F);
      label.m0(0.0F, 0.0F);
      this.F0(label);

      Container scroll = new Container<>(this.numberLabel);
      scroll.r0(this.numberLabel.c(), this.numberLabel.f());
      scroll.m0(4.0F, 8.0F);

      scroll.c1(true);
      scroll.k0(1);

      this.I0(label, scroll);

      // This sequence is only stored, never added here. The first showHit checks it with b() and
      // then replaces it. The offsets 2, five pairs of -4/+4, then -2 sum to zero.
      this.shakeAction = new SequenceAction(Actions.h(2.0F, 0.0F, 0.05F), Actions.q(5, Actions.E(Actions.h(-4.0F, 0.0F, 0.1F), Actions.h(4.0F, 0.0F, 0.1F))), Actions.h(-2.0F, 0.0F, 0.05F));
   }

   public static Actor createIcon() {
      Group g = new Group();
      g.r0(70.0F, 70.0F);
      SunEffect effect = new SunEffect(GameAssets.getMainIconEffectPak().loadTexture("scorpion"), 0.15F);
      effect.k0(1);
      effect.p0(0.7777778F);
      effect.m0((70.0F - effect.I()) / 2.0F, (70.0F - effect.x()) / 2.0F);
      g.F0(effect);
      return g;
   }

   private void showHit(int num) {
      this.numberLabel.setText("" + num);
      this.numberLabel.B().j(Actions.E(Actions.A(1.5F, 1.5F, 0.3F), Actions.z(1.0F, 1.0F)));
      // only start a new shake when the previous one has finished
      if (this.shakeAction.b() == null) {
         // The offsets sum to zero: 3, seven pairs of -6/+6, then -3. The third arguments add up
         // to 0.9.
         this.shakeAction = new SequenceAction(Actions.h(3.0F, 0.0F, 0.03F), Actions.q(7, Actions.E(Actions.h(-6.0F, 0.0F, 0.06F), Actions.h(6.0F, 0.0F, 0.06F))), Actions.h(-3.0F, 0.0F, 0.03F));
         this.monsterImage.j(Actions.E(this.shakeAction, Actions.w(new Runnable() {
            public void run() {
               ScorpionMonster.this.monsterImage.a0(ScorpionMonster.this.shakeAction);
            }
         })));
      }

   }

   /**
    * dam is the value shown on the badge. Zero or below also plays ScorpionDie, after the label is
    * updated.
    */
   public void takeDamage(int dam) {
      this.showHit(dam);
      if (dam <= 0) {
         SoundManager.getInstance().getSound(SoundManager.SoundEffect.ScorpionDie);
      }

   }
}
