package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import app.game.actors.TextLabel;
import game.level.AdCallbacks;
import game.play.PlayScreen;

/**
 * Pass-level offer. It is not a BaseDialog, so it keeps its own SceneState and runs its own
 * slide-in.
 */
public class LevelPassDialog extends s2.e_2 {
 private PlayScreen game;

 /**
  * None until the first frame where N() holds, then Init, so slideIn runs once.
  */
 BaseDialog.SceneState state = BaseDialog.SceneState.None;
 private AdCallbacks.Callback callback;

 public LevelPassDialog(final PlayScreen game) {
  super();
  this.game = game;
  createContent();
 }

 private void createContent() {
  s2.b_2 menu = UiFactory.createPauseMenu();
  F0(menu);
  r0(menu.I(), menu.x());

  s2.b_2 title = new TexturedActor(GameAssets.getDialogScreenPak().getTexture("fail_title"));
  title.m0(menu.J() + (menu.I() - title.I()) / 2, menu.x() - 12);
  F0(title);

  TextLabel lblA = new TextLabel(LanguageManager.getInstance().translate("pass_level"), "fntTitle");
  lblA.w0(title.I()-10);
  lblA.M0(LanguageManager.getInstance().getScale("game_over_title"));
  lblA.m0(5+title.J(), 25+title.L());
  lblA.K0(1);
  F0(lblA);

  TextLabel lblContent = new TextLabel(LanguageManager.getInstance().translate("pass_level_content"), "dialog_text");
  lblContent.w0(menu.I()-20);
  lblContent.i0(220);
  lblContent.R0(true);
  lblContent.M0(LanguageManager.getInstance().getScale("pass_level_text"));
  lblContent.K0(1);
  lblContent.m0(10, 180);
  F0(lblContent);

  final ButtonActor btn = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_gray_medium"));
  btn.m0(menu.J() + (menu.I() - btn.I()) / 2, menu.L()+40);
  TextLabel label = new TextLabel(LanguageManager.getInstance().translate("cancel"), "button");
  label.K0(1);
  label.M0(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  label.m0((btn.I() - label.I()) / 2, 22);
  btn.F0(label);
  F0(btn);
  // Cancel bounces the dialog, then calls Z() when the bounce completes.
  btn.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    t2.l_2 complete = t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      LevelPassDialog.this.Z();
     }
    });
    UiFactory.animateBounce(LevelPassDialog.this, complete);
   }
  }));

  final ButtonActor btnAds = UiFactory.createVideoButtonWithText("btn_green_medium", LanguageManager.getInstance().translate("pass"));
  btnAds.m0(btn.J(), btn.L()+85);
  F0(btnAds);
  btnAds.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEvent("my_ads", "video_reward", "pass_level");
    SceneManager.getInstance().getGame().showRewardedVideo(new AdCallbacks.RewardCallback() {
     @Override
     public void onRewarded() {
      // The callback only runs when the video grants the reward. Closing the video without it does
      // nothing, and the dialog stays open.
      if(callback!=null) {
       callback.onRequest();
      }
     }
     @Override
     public void onClosed() {
     }
    });
   }
  }));

 }


 protected void slideIn() {
  if (F() != null) {
   this.j(t2.a_2.D(t2.a_2.k((640 - I()) / 2, L(), 0.4f)));
  }
 }

 public void setCallback(AdCallbacks.Callback callback) {
  this.callback = callback;
 }

 @Override
 public void i(float delta) {
  super.i(delta);
  if (state == BaseDialog.SceneState.None) {
   if (N()) {
    state = BaseDialog.SceneState.Init;
    slideIn();
   }
  }
 }

}
