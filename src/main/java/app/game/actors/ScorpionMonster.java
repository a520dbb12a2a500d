/*
 * Single-cell scorpion made of a shadow, a ping-pong looping sprite and a number badge, with a
 * sound when the sprite is clicked. takeDamage passes the value to showHit, which writes it on the
 * badge and pops the badge. When the stored shake has no actor, showHit also starts a new
 * horizontal shake on the sprite. A value of zero or less also plays the die sound.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import game.level.BoardActions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ScorpionMonster extends Group {
   SpriteAnimationActor monsterImage;
   SequenceAction shakeAction;
   private TextLabel numberLabel;

   public ScorpionMonster(BoardActions bact) {
      this.setSize(70.0F, 70.0F);
      Actor shad = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("shadow"));
      shad.setOrigin(Align.bottom);
      // The shadow is centred by its unscaled width. Its bottom origin keeps it centred and on the
      // bottom edge after scaling.
      shad.setPosition((70.0F - shad.getWidth()) / 2.0F, 0.0F);
      shad.setScale(0.7777778F);
      this.addActor(shad);
      this.monsterImage = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("scorpion"), 0.15F);
      this.monsterImage.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
      this.monsterImage.setOrigin(Align.center);
      this.monsterImage.setScale(0.7777778F);
      // The sprite is centred in the 70x70 cell by its unscaled size, and the centre origin keeps
      // it centred after the 0.7777778 scale.
      this.monsterImage.setPosition((70.0F - this.monsterImage.getWidth()) / 2.0F, (70.0F - this.monsterImage.getHeight()) / 2.0F);
      this.monsterImage.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.ScorpionSaying);
         }
      });
      this.addActor(this.monsterImage);
      this.numberLabel = new TextLabel("" + bact.monsterHp, "monster");
      this.numberLabel.setFontScale(0.82F);
      this.numberLabel.setAlignment(Align.center);

      Actor numberBg = new SkinImage(GameAssets.getPlayScreenPak().findRegion("monster_number_bg"));
      numberBg.setOrigin(Align.bottomLeft);
      numberBg.setScale(0.65F);
      numberBg.setPosition(0.0F, 0.0F);
      this.addActor(numberBg);

      // showHit scales this Container as the label's parent. setTransform(true) makes that scale
      // affect drawing, about the centre origin.
      Container labelBox = new Container<>(this.numberLabel);
      labelBox.setSize(this.numberLabel.getPrefWidth(), this.numberLabel.getPrefHeight());
      labelBox.setPosition(4.0F, 8.0F);

      labelBox.setTransform(true);
      labelBox.setOrigin(Align.center);

      // The label box comes before numberBg in the child order, so it is drawn behind the badge
      // background.
      this.addActorBefore(numberBg, labelBox);

      // This sequence is only stored, never added here. The first showHit checks it with getActor() and
      // then replaces it. The offsets 2, five pairs of -4/+4, then -2 sum to zero.
      this.shakeAction = new SequenceAction(Actions.moveBy(2.0F, 0.0F, 0.05F), Actions.repeat(5, Actions.sequence(Actions.moveBy(-4.0F, 0.0F, 0.1F), Actions.moveBy(4.0F, 0.0F, 0.1F))), Actions.moveBy(-2.0F, 0.0F, 0.05F));
   }

   public static Actor createIcon() {
      Group g = new Group();
      g.setSize(70.0F, 70.0F);
      // Same sprite and placement as the constructor, but without the shadow, badge or click
      // listener.
      SpriteAnimationActor effect = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("scorpion"), 0.15F);
      effect.setOrigin(Align.center);
      effect.setScale(0.7777778F);
      effect.setPosition((70.0F - effect.getWidth()) / 2.0F, (70.0F - effect.getHeight()) / 2.0F);
      g.addActor(effect);
      return g;
   }

   private void showHit(int num) {
      this.numberLabel.setText("" + num);
      // The second scaleTo has no duration, so the badge returns to full size right after the 0.3
      // s grow.
      this.numberLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.5F, 1.5F, 0.3F), Actions.scaleTo(1.0F, 1.0F)));
      // only start a new shake when the previous one has finished
      if (this.shakeAction.getActor() == null) {
         // The moveBy offsets sum to zero: 3, then seven pairs of -6/+6, then -3. The durations
         // add to 0.03 + 7 × 0.12 + 0.03 = 0.9 s.
         this.shakeAction = new SequenceAction(Actions.moveBy(3.0F, 0.0F, 0.03F), Actions.repeat(7, Actions.sequence(Actions.moveBy(-6.0F, 0.0F, 0.06F), Actions.moveBy(6.0F, 0.0F, 0.06F))), Actions.moveBy(-3.0F, 0.0F, 0.03F));
         this.monsterImage.addAction(Actions.sequence(this.shakeAction, Actions.run(new Runnable() {
            public void run() {
               ScorpionMonster.this.monsterImage.removeAction(ScorpionMonster.this.shakeAction);
            }
         })));
      }

   }

   /**
    * hp is the value shown on the badge. Zero or below also plays ScorpionDie, after the label is
    * updated.
    */
   public void takeDamage(int hp) {
      this.showHit(hp);
      if (hp <= 0) {
         SoundManager.getInstance().playSound(SoundManager.SoundEffect.ScorpionDie);
      }

   }
}
