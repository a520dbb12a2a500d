package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.PlayerData;

/**
 * Rate prompt with "later" and "rate now" buttons. Both log the choice and slide out before
 * dismissing.
 */
public class RateDialog extends BaseDialog {

 public RateDialog() {
  super();
  // Each construction overwrites "date_firstlaunch" with the current time and saves at once.
  PlayerData.putLong("date_firstlaunch", System.currentTimeMillis());
  PlayerData.save();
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
 protected void playAction(t2.l_2 continuation) {
  UiFactory.animateSlideDown(content, continuation);
 }

 @Override
 protected void buildUi() {
  super.buildUi();

  s2.b_2 bg = UiFactory.createPauseMenu();
  bg.m0( (640-bg.I())/2, 200 );
  content.F0(bg);

  // This local shadows the content field, so children are added through this.content below. "AAAA"
  // in the text is replaced with the game title.
  TextLabel content = new TextLabel(LanguageManager.getInstance().translate("rate_us").replace("AAAA", "Treasure Block Temple"), "dialog_text");
  content.w0( bg.I()-30 );
  content.m0(bg.J()+15, bg.L()+315);
  content.K0( 1 );
  content.R0(true);
  content.M0(LanguageManager.getInstance().getScale("rate_dialog_content"));
  this.content.F0(content);

  final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_gray_medium"), 180, 73);
  btnCancel.m0(bg.J()+(bg.I()-btnCancel.I())/2, bg.L()+40);
  TextLabel cancel = new TextLabel(LanguageManager.getInstance().translate("later"), "button");
  cancel.m0((btnCancel.I()-cancel.I())/2, 22);
  cancel.M0(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  btnCancel.F0(cancel);
  this.content.F0(btnCancel);
  btnCancel.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEvent("my_game", "rate_dialog", "no");
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      RateDialog.this.dismiss();
     }
    }));
   }
  }));

  final ButtonActor btnPlay = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg_green"), 180, 73);
  // "Rate now" sits 85 above "later".
  btnPlay.m0(btnCancel.J(), btnCancel.L()+85);
  TextLabel lbl = new TextLabel(LanguageManager.getInstance().translate("rate_now"), "button");
  lbl.M0(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  lbl.m0( (btnPlay.I()-lbl.c())/2, 22 );
  btnPlay.F0(lbl);
  this.content.F0(btnPlay);
  btnPlay.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEvent("my_game", "rate_dialog", "yes");
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      RateDialog.this.dismiss();
      // The store page opens only after the dismiss animation finishes.
      SceneManager.getInstance().getGame().openStoreRating();
     }
    }));
   }
  }));

 }

}
