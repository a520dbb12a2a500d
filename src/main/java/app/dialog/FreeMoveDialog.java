package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;

/**
 * Countdown offer. When it reaches zero, the callback fires once and the dialog dismisses.
 */
public class FreeMoveDialog extends BaseDialog {
 private TextLabel countdownLabel;
 /**
  * The countdown starts at 5 seconds. The first label shows it as a double ("5.0"); later frames
  * show the floor ("4" for 4.3).
  */
 private double secondsLeft = 5;
 String iconKey;
 AdCallbacks.Callback callback;

 public FreeMoveDialog(String iconKey, AdCallbacks.Callback callback) {
  this.iconKey = iconKey;
  this.callback = callback;
 }

 @Override
 protected void startIntro(){
  t2.l_2 continuation = t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    onActivated();
   }
  });
  UiFactory.animateSlideUpFromBottom(content, continuation);
 }


 @Override
 public void i(float delta) {
  super.i(delta);
  if(state== SceneState.Active)
  {
   secondsLeft -= delta;
   if(secondsLeft<=0)
   {
    // The callback is cleared after firing, so later frames cannot request again.
    if(callback != null)
    {
     callback.onRequest();
     callback = null;
     dismiss();
    }
   }
   else {
    countdownLabel.P0(LanguageManager.getInstance().translate("video_start_in")+(int)Math.floor(secondsLeft)+"...");
   }
  }
 }

 @Override
 protected void playAction(t2.l_2 continuation) {
  UiFactory.animateSlideDown(content, continuation);
 }

 @Override
 protected void buildUi() {
  super.buildUi();

  final s2.b_2 bg = new PairCell(GameAssets.getDialogScreenPak().getTexture("free_move_bg_left"));
  bg.m0(77, 262);
  content.F0(bg);

  // The title is substituted into the translated text through String.format.
  TextLabel contentLabel = new TextLabel(String.format(LanguageManager.getInstance().translate("get_free_booster_watch_reward"), "Treasure Block Temple"), "dialog_text");
  contentLabel.w0( bg.I()-70 );
  contentLabel.m0(bg.J()+35, bg.L()+195);
  contentLabel.K0( 1 );
  contentLabel.R0(true);
  contentLabel.M0(LanguageManager.getInstance().getScale("reward_interstitial_content"));
  content.F0(contentLabel);

  final s2.b_2 quantityLabel = new TextLabel("x1", "button");
  quantityLabel.m0(bg.J()+180, bg.L()+145);
  content.F0(quantityLabel);

  final s2.b_2 rewardIcon = new SkinImage(GameAssets.getDialogScreenPak().getTexture(iconKey));
  rewardIcon.m0(quantityLabel.J()+quantityLabel.I()+2, quantityLabel.L()-15);
  rewardIcon.k0(4);
  rewardIcon.p0(0.7f);
  content.F0(rewardIcon);

  final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg_green"),180, 72);
  btnCancel.m0(bg.I()-btnCancel.I()+60, bg.L()+55);
  TextLabel cancel = new TextLabel(LanguageManager.getInstance().translate("cancel"), "button");
  cancel.M0(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  cancel.m0( (btnCancel.I()-cancel.c())/2, 22 );
  btnCancel.F0(cancel);
  content.F0(btnCancel);
  btnCancel.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    // Raising the count keeps it above zero during the slide-down, so the callback does not fire
    // after a cancel.
    secondsLeft = 100;
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      FreeMoveDialog.this.dismiss();
     }
    }));
   }
  }));
  btnCancel.k0(4);
  btnCancel.p0(0.8f);

  countdownLabel = new TextLabel(LanguageManager.getInstance().translate("video_start_in")+secondsLeft+"...", "dialog_text");
  countdownLabel.m0(bg.J()+40, bg.L()+50);
  countdownLabel.w0(bg.I()-225);
  countdownLabel.K0( 8 );
  countdownLabel.M0(0.5f);
  countdownLabel.R0(true);
  content.F0(countdownLabel);
 }

}
