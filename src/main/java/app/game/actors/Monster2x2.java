/*
 * Two-cell monster made of a looping sprite, a number badge and a click sound. takeDamage calls
 * showHit, which writes the value on the badge, pops the badge and, when idle, hides the sprite
 * and plays a one-shot hit sprite. hitState is shared with that sprite's completion callback:
 * state 1 brings the idle sprite back, and state 2 plays a death sprite. takeDamage sets state 2
 * only after showHit has run, so a lethal hit still starts the hit sprite, and the callback then
 * sees the death state.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import game.level.AdCallbacks;
import game.level.BoardActions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A 2x2 monster: image offsets use a 140 width, two 70 cells, and the constructor and createIcon
 * size it 140 by 140.
 */
public class Monster2x2 extends Group {
   SpriteAnimationActor monsterImage;
   private TextLabel numberLabel;
   // 0 = idle, 1 = hit animation playing, 2 = dead
   private int hitState = 0;
   private boolean flashing = false;

   public Monster2x2(BoardActions bact) {
      this.setSize(140.0F, 140.0F);
      this.monsterImage = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("monster2x2"), 0.13F);
      // The sprite is centred in the 140-wide group by its unscaled width. The bottom-centre
      // origin keeps it centred and resting on the bottom edge after the 0.7777778 scale.
      this.monsterImage.setPosition((140.0F - this.monsterImage.getWidth()) / 2.0F, 0.0F);
      this.monsterImage.setOrigin(this.monsterImage.getWidth() / 2.0F, 0.0F);
      this.monsterImage.setScale(0.7777778F);
      this.monsterImage.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            SoundManager.getInstance().playSound(SoundManager.SoundEffect.MonsterSaying);
         }
      });
      this.addActor(this.monsterImage);
      this.numberLabel = new TextLabel("" + bact.monsterHp, "monster");
      this.numberLabel.setFontScale(1.1F);
      this.numberLabel.setAlignment(Align.center);

      Actor numberBg = new SkinImage(GameAssets.getPlayScreenPak().findRegion("monster_number_bg"));
      numberBg.setOrigin(Align.bottomLeft);
      numberBg.setScale(0.9F);
      numberBg.setPosition(0.0F, 0.0F);
      this.addActor(numberBg);

      // showHit scales numberLabel's parent, which is this Container. setTransform(true) makes
      // that scale affect drawing, about the centre origin set after sizing.
      Container labelBox = new Container<>(this.numberLabel);
      labelBox.setSize(this.numberLabel.getPrefWidth(), this.numberLabel.getPrefHeight());
      labelBox.setPosition(8.0F, 12.0F);

      labelBox.setTransform(true);
      labelBox.setOrigin(Align.center);

      // The label box comes before numberBg in the child order, so it is drawn first and sits
      // behind the badge background.
      this.addActorBefore(numberBg, labelBox);
   }

   public static Actor createIcon() {
      Group g = new Group();
      g.setSize(140.0F, 140.0F);
      // Same sprite and placement as the constructor, but with no badge, label or click listener.
      SpriteAnimationActor effect = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("monster2x2"), 0.13F);
      effect.setPosition((140.0F - effect.getWidth()) / 2.0F, 0.0F);
      effect.setOrigin(effect.getWidth() / 2.0F, 0.0F);
      effect.setScale(0.7777778F);
      g.addActor(effect);
      return g;
   }

   private void showHit(int num) {
      this.numberLabel.setText("" + num);
      // The second scaleTo has no duration, so the badge snaps back to 1 as soon as the 0.3 s grow
      // ends.
      this.numberLabel.getParent().addAction(Actions.sequence(Actions.scaleTo(1.5F, 1.5F, 0.3F), Actions.scaleTo(1.0F, 1.0F)));
      // Only an idle monster starts the hit sprite. Hits while it is playing, or after death, only
      // update the label.
      if (this.hitState == 0) {
         this.hitState = 1;
         this.monsterImage.setVisible(false);
         SpriteAnimationActor seff = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("monster2x2hit"), 0.09F, 1);
         seff.setPosition((140.0F - seff.getWidth()) / 2.0F - 8.0F, -4.0F);
         seff.setOrigin(seff.getWidth() / 2.0F, 0.0F);
         seff.setScale(0.7777778F);
         seff.setOnComplete(new AdCallbacks.Callback() {
            @Override
            public void invoke() {
               if (Monster2x2.this.hitState == 1) {
                  Monster2x2.this.hitState = 0;
                  Monster2x2.this.monsterImage.setVisible(true);
               } else if (Monster2x2.this.hitState == 2) {
                  SpriteAnimationActor seff = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("monster2x2die"), 0.07F, 1);
                  seff.setPosition((140.0F - seff.getWidth()) / 2.0F, -2.0F);
                  seff.setOrigin(seff.getWidth() / 2.0F, 0.0F);
                  seff.setScale(0.7777778F);
                  seff.play();
                  Monster2x2.this.addActor(seff);
               }

            }
         });
         this.addActor(seff);
      }

   }

   public void takeDamage(int hp) {
      this.showHit(hp);
      // State 2 is set after showHit. A lethal first hit therefore starts the hit sprite, and on
      // completion the callback plays the death sprite instead of showing the idle sprite again.
      if (hp <= 0) {
         SoundManager.getInstance().playSound(SoundManager.SoundEffect.SkeletonDie);
         this.hitState = 2;
      }

   }
}
