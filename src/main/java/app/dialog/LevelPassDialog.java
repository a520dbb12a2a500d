/*
 * Builds a pause-menu-styled dialog that offers to pass the current level in return for watching a
 * rewarded video. It also has a cancel button that slides the dialog away. The constructor lays
 * out every child at once. On the first frame the group has a parent, act starts a single
 * horizontal slide to the centre. The reward result reaches the caller only through the callback
 * stored by setCallback, which is read when the reward arrives, so it may be set any time after
 * construction.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import app.game.actors.TextLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;
import game.play.PlayScreen;

public class LevelPassDialog extends Group {
 private PlayScreen game;

 /**
  * None until the first frame where hasParent() holds, then Init, so slideIn runs once.
  */
 BaseDialog.SceneState state = BaseDialog.SceneState.None;
 private AdCallbacks.Callback callback;

 public LevelPassDialog(final PlayScreen game) {
  super();
  this.game = game;
  createContent();
 }

 private void createContent() {
  Actor menu = UiFactory.createPauseMenu();
  addActor(menu);
  // The group takes the background's size, and the other children are positioned in the
  // background's coordinate space.
  setSize(menu.getWidth(), menu.getHeight());

  Actor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
  title.setPosition(menu.getX() + (menu.getWidth() - title.getWidth()) / 2, menu.getHeight() - 12);
  addActor(title);

  TextLabel titleLabel = new TextLabel(LanguageManager.getInstance().translate("pass_level"), "fntTitle");
  // The label is 10 narrower than the title art and shifted right by 5, leaving a 5-unit margin on
  // each side while Align.center centres the text.
  titleLabel.setWidth(title.getWidth()-10);
  titleLabel.setFontScale(LanguageManager.getInstance().getScale("game_over_title"));
  titleLabel.setPosition(5+title.getX(), 25+title.getY());
  titleLabel.setAlignment(Align.center);
  addActor(titleLabel);

  TextLabel lblContent = new TextLabel(LanguageManager.getInstance().translate("pass_level_content"), "dialog_text");
  // Wrapped body text 20 narrower than the background, placed at x 10, leaves 10 on each side.
  lblContent.setWidth(menu.getWidth()-20);
  lblContent.setHeight(220);
  lblContent.setWrap(true);
  lblContent.setFontScale(LanguageManager.getInstance().getScale("pass_level_text"));
  lblContent.setAlignment(Align.center);
  lblContent.setPosition(10, 180);
  addActor(lblContent);

  final ButtonActor btn = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_gray_medium"));
  // Cancel sits 40 above the background's bottom, centred; the pass button is stacked 85 above it
  // at the same x.
  btn.setPosition(menu.getX() + (menu.getWidth() - btn.getWidth()) / 2, menu.getY()+40);
  TextLabel label = new TextLabel(LanguageManager.getInstance().translate("cancel"), "button");
  label.setAlignment(Align.center);
  label.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  label.setPosition((btn.getWidth() - label.getWidth()) / 2, 22);
  btn.addActor(label);
  addActor(btn);
  // Cancel slides the dialog out, then calls remove() when the slide completes.
  btn.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    UiFactory.animateSlideOutRight(LevelPassDialog.this, Actions.run(new Runnable() {
     @Override
     public void run() {
      LevelPassDialog.this.remove();
     }
    }));
   }
  }));

  final ButtonActor btnAds = UiFactory.createVideoButtonWithText("btn_green_medium", LanguageManager.getInstance().translate("pass"));
  btnAds.setPosition(btn.getX(), btn.getY()+85);
  addActor(btnAds);
  // Logs the ad event, then shows the video. onRewarded calls the callback only if one was set.
  // onClosed does nothing, so this dialog does not remove itself after the video.
  btnAds.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "pass_level");
    SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
     @Override
     public void onRewarded() {
      if(callback!=null) {
       callback.invoke();
      }
     }
     @Override
     public void onClosed() {
     }
    });
   }
  }));

 }


 /**
  * Moves to x = (640 - width) / 2 over 0.4 seconds and keeps y, so a 400-wide dialog ends at x
  * 120. Without a stage nothing is queued, and because act has already moved state to Init, the
  * slide is not retried.
  */
 protected void slideIn() {
  if (getStage() != null) {
   this.addAction(Actions.sequence(Actions.moveTo((640 - getWidth()) / 2, getY(), 0.4f)));
  }
 }

 public void setCallback(AdCallbacks.Callback callback) {
  this.callback = callback;
 }

 @Override
 public void act(float delta) {
  super.act(delta);
  if (state == BaseDialog.SceneState.None) {
   if (hasParent()) {
    state = BaseDialog.SceneState.Init;
    slideIn();
   }
  }
 }

}
