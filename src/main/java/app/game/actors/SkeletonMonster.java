package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import game.level.BoardActions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Monster actor holding an animated image, a number badge and a click sound. The badge starts at
 * bact.monsterHp and is later overwritten with each damage value.
 */
public class SkeletonMonster extends Group {
   SpriteAnimationActor monsterImage;
   SequenceAction shakeAction;
   private TextLabel numberLabel;

   public SkeletonMonster(BoardActions bact) {
      this.setSize(70.0F, 70.0F);
      this.monsterImage = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("monster1"), 0.15F);
      this.monsterImage.setOrigin(Align.center);
      this.monsterImage.setScale(0.7777778F);
      this.monsterImage.setPosition((70.0F - this.monsterImage.getWidth()) / 2.0F, (70.0F - this.monsterImage.getHeight()) / 2.0F);
      this.monsterImage.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.MonsterSaying);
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

      Container labelBox = new Container<>(this.numberLabel);
      labelBox.setSize(this.numberLabel.getPrefWidth(), this.numberLabel.getPrefHeight());
      labelBox.setPosition(4.0F, 8.0F);

      labelBox.setTransform(true);
      labelBox.setOrigin(Align.center);

      this.addActorBefore(numberBg, labelBox);

      // This sequence is only stored, never added here. The first showHit checks it with getActor() and
      // then replaces it. The moveBy offsets 2, five pairs of -4/+4, then -2 sum to zero.
      this.shakeAction = new SequenceAction(Actions.moveBy(2.0F, 0.0F, 0.05F), Actions.repeat(5, Actions.sequence(Actions.moveBy(-4.0F, 0.0F, 0.1F), Actions.moveBy(4.0F, 0.0F, 0.1F))), Actions.moveBy(-2.0F, 0.0F, 0.05F));
   }

   public static Actor createIcon() {
      Group g = new Group();
      g.setSize(70.0F, 70.0F);
      SpriteAnimationActor effect = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("monster1"), 0.15F);
      effect.setOrigin(Align.center);
      effect.setScale(0.7777778F);
      effect.setPosition((70.0F - effect.getWidth()) / 2.0F, (70.0F - effect.getHeight()) / 2.0F);
      g.addActor(effect);
      return g;
   }

   private void showHit(int num) {
      this.numberLabel.setText("" + num);
      this.numberLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.5F, 1.5F, 0.3F), Actions.scaleTo(1.0F, 1.0F)));
      // only start a new shake when the previous one has finished
      if (this.shakeAction.getActor() == null) {
         // The moveBy offsets sum to zero: 3, then seven pairs of -6/+6, then -3. The third arguments
         // sum to 0.03 + 7 × 0.12 + 0.03 = 0.9.
         this.shakeAction = new SequenceAction(Actions.moveBy(3.0F, 0.0F, 0.03F), Actions.repeat(7, Actions.sequence(Actions.moveBy(-6.0F, 0.0F, 0.06F), Actions.moveBy(6.0F, 0.0F, 0.06F))), Actions.moveBy(-3.0F, 0.0F, 0.03F));
         this.monsterImage.addAction(Actions.sequence(this.shakeAction, Actions.run(new Runnable() {
            public void run() {
               // Runs only after the whole shake sequence. It passes the same shakeAction instance
               // that the guard above tests on the next hit.
               SkeletonMonster.this.monsterImage.removeAction(SkeletonMonster.this.shakeAction);
            }
         })));
      }

   }

   /**
    * hp is the number shown on the badge, not an amount subtracted. The die sound plays for zero
    * or negative values, after the label already shows it.
    */
   public void takeDamage(int hp) {
      this.showHit(hp);
      if (hp <= 0) {
         SoundManager.getInstance().playSound(SoundManager.SoundEffect.SkeletonDie);
      }

   }
}
