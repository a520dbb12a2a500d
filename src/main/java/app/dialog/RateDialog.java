/*
 * Asks the player to rate the game. A later button and a rate-now button both slide the dialog
 * down before dismissing it. Constructing the dialog stores the current time under
 * "date_firstlaunch" and saves it, overwriting any earlier value each time one is created. Each
 * choice is logged as a yes or no event before the slide. Only rate-now requests a review, and it
 * does so after dismissal.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.level.PlayerData;

public class RateDialog extends BaseDialog {

 public RateDialog() {
  super();
  PlayerData.putLong("date_firstlaunch", System.currentTimeMillis());
  PlayerData.save();
 }

 @Override
 protected void startIntro(){
  UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
   @Override
   public void run() {
    onActivated();
   }
  }));
 }


 @Override
 protected void playAction(RunnableAction continuation) {
  UiFactory.animateSlideDown(content, continuation);
 }

 @Override
 protected void buildUi() {
  super.buildUi();

  Actor bg = UiFactory.createPauseMenu();
  bg.setPosition( (640-bg.getWidth())/2, 200 );
  content.addActor(bg);

  // This local TextLabel shadows the content field, so the base class's container is reached
  // through this.content. The "AAAA" placeholder in the translated text is replaced with the
  // game's title.
  TextLabel content = new TextLabel(LanguageManager.getInstance().translate("rate_us").replace("AAAA", "Treasure Block Temple"), "dialog_text");
  content.setWidth( bg.getWidth()-30 );
  content.setPosition(bg.getX()+15, bg.getY()+315);
  content.setAlignment( Align.center );
  content.setWrap(true);
  content.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_content"));
  this.content.addActor(content);

  // Both buttons are 180 by 73. Later sits 40 above the background's bottom, centred, and rate-now
  // sits 85 above it at the same x.
  final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_gray_medium"), 180, 73);
  btnCancel.setPosition(bg.getX()+(bg.getWidth()-btnCancel.getWidth())/2, bg.getY()+40);
  TextLabel cancel = new TextLabel(LanguageManager.getInstance().translate("later"), "button");
  cancel.setPosition((btnCancel.getWidth()-cancel.getWidth())/2, 22);
  cancel.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  btnCancel.addActor(cancel);
  this.content.addActor(btnCancel);
  btnCancel.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEventWithParam("my_game", "rate_dialog", "no");
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {
      RateDialog.this.dismiss();
     }
    }));
   }
  }));

  final ButtonActor btnRateNow = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"), 180, 73);
  btnRateNow.setPosition(btnCancel.getX(), btnCancel.getY()+85);
  TextLabel lbl = new TextLabel(LanguageManager.getInstance().translate("rate_now"), "button");
  lbl.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  // This label is centred with getPrefWidth, while the later label above uses getWidth.
  lbl.setPosition( (btnRateNow.getWidth()-lbl.getPrefWidth())/2, 22 );
  btnRateNow.addActor(lbl);
  this.content.addActor(btnRateNow);
  btnRateNow.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    SceneManager.getInstance().getGame().logEventWithParam("my_game", "rate_dialog", "yes");
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {
      RateDialog.this.dismiss();
      SceneManager.getInstance().getGame().requestReview();
     }
    }));
   }
  }));

 }

}
