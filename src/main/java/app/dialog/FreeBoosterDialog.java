/*
 * Shows a slide-up offer with a reward icon, a Cancel button and a countdown label, and invokes
 * the stored callback once the count runs out, then dismisses. buildUi lays every actor out under
 * content, with positions taken from the background panel. startIntro slides content up and hands
 * onActivated to the slide as its run action. act counts down only while state is
 * SceneState.Active, so time spent in any other state does not shorten the offer. Cancel pushes
 * the count far from zero, slides content down through playAction and dismisses without invoking
 * the callback.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;

/**
 * Countdown offer. When it reaches zero, the callback fires once and the dialog dismisses.
 */
public class FreeBoosterDialog extends BaseDialog {
 /**
  * Created in buildUi, so the else branch of act needs buildUi to have run first.
  */
 private TextLabel countdownLabel;
 /**
  * The countdown starts at 5 seconds. The first label shows it as a double ("5.0"); later frames
  * show the floor ("4" for 4.3).
  */
 private double secondsLeft = 5;
 /**
  * Used as the region name of the reward icon in the dialog pack.
  */
 String iconKey;
 /**
  * Set to null once invoked; act checks it before calling.
  */
 AdCallbacks.Callback callback;

 public FreeBoosterDialog(String iconKey, AdCallbacks.Callback callback) {
  this.iconKey = iconKey;
  this.callback = callback;
 }

 @Override
 protected void startIntro(){
  // onActivated is passed to the slide-up as its run action, so the dialog's activation is tied to
  // that animation.
  UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
   @Override
   public void run() {
    onActivated();
   }
  }));
 }


 @Override
 public void act(float delta) {
  super.act(delta);
  if(state== SceneState.Active)
  {
   // Example: at 60 frames per second delta is about 0.0167, so the 5 seconds last about 300
   // active frames.
   secondsLeft -= delta;
   if(secondsLeft<=0)
   {
    // The callback is cleared after firing, so later frames cannot request again.
    if(callback != null)
    {
     callback.invoke();
     callback = null;
     dismiss();
    }
   }
   else {
    // Example: at 0.4 seconds left the floor is 0, so the label reads the translated prefix
    // followed by "0..." until the count passes zero.
    countdownLabel.setText(LanguageManager.getInstance().translate("video_start_in")+(int)Math.floor(secondsLeft)+"...");
   }
  }
 }

 @Override
 protected void playAction(RunnableAction continuation) {
  // Used both for the normal outro and by Cancel, with the continuation run by the slide-down.
  UiFactory.animateSlideDown(content, continuation);
 }

 @Override
 protected void buildUi() {
  super.buildUi();

  final Actor bg = new PairCell(GameAssets.getDialogScreenPak().findRegion("free_move_bg_left"));
  // Every later position in buildUi is relative to this panel.
  bg.setPosition(77, 262);
  content.addActor(bg);

  // The title is substituted into the translated text through String.format.
  TextLabel contentLabel = new TextLabel(String.format(LanguageManager.getInstance().translate("get_free_booster_watch_reward"), "Treasure Block Temple"), "dialog_text");
  contentLabel.setWidth( bg.getWidth()-70 );
  contentLabel.setPosition(bg.getX()+35, bg.getY()+195);
  contentLabel.setAlignment( Align.center );
  contentLabel.setWrap(true);
  contentLabel.setFontScale(LanguageManager.getInstance().getScale("reward_interstitial_content"));
  content.addActor(contentLabel);

  // The quantity is always shown as one.
  final Actor quantityLabel = new TextLabel("x1", "button");
  quantityLabel.setPosition(bg.getX()+180, bg.getY()+145);
  content.addActor(quantityLabel);

  final Actor rewardIcon = new SkinImage(GameAssets.getDialogScreenPak().findRegion(iconKey));
  // The icon sits 2 pixels right of the quantity label and 15 lower; with the bottom origin, the
  // 0.7 scale shrinks it toward its base.
  rewardIcon.setPosition(quantityLabel.getX()+quantityLabel.getWidth()+2, quantityLabel.getY()-15);
  rewardIcon.setOrigin(Align.bottom);
  rewardIcon.setScale(0.7f);
  content.addActor(rewardIcon);

  final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"),180, 72);
  // The x depends on the panel's width, not its x, while the y is relative to the panel.
  btnCancel.setPosition(bg.getWidth()-btnCancel.getWidth()+60, bg.getY()+55);
  TextLabel cancel = new TextLabel(LanguageManager.getInstance().translate("cancel"), "button");
  cancel.setFontScale(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
  // Centres the text horizontally inside the button from its preferred width.
  cancel.setPosition( (btnCancel.getWidth()-cancel.getPrefWidth())/2, 22 );
  btnCancel.addActor(cancel);
  content.addActor(btnCancel);
  btnCancel.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    // Raising the count keeps it above zero during the slide-down, so the callback does not fire
    // after a cancel.
    secondsLeft = 100;
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {
      FreeBoosterDialog.this.dismiss();
     }
    }));
   }
  }));
  btnCancel.setOrigin(Align.bottom);
  btnCancel.setScale(0.8f);

  // This first text concatenates the double directly; act replaces it with the whole-number form
  // from the next active frame.
  countdownLabel = new TextLabel(LanguageManager.getInstance().translate("video_start_in")+secondsLeft+"...", "dialog_text");
  countdownLabel.setPosition(bg.getX()+40, bg.getY()+50);
  // Leaves 225 pixels of the panel's width free on the right for the Cancel button.
  countdownLabel.setWidth(bg.getWidth()-225);
  countdownLabel.setAlignment( Align.left );
  countdownLabel.setFontScale(0.5f);
  countdownLabel.setWrap(true);
  content.addActor(countdownLabel);
 }

}
