/*
 * Pause menu for a running level: shop, home, replay and continue buttons in a column over the
 * pause background, with sound and music toggles to the left and a delayed background preview that
 * opens a market page. buildUi reads the level from PlayScreen and progress from PlayerData. Each
 * navigation button calls playAction first and does its real work in the continuation, after the
 * exit animation. Tapping the blurred backdrop closes the dialog with animation, and onClosing
 * resumes the game. prepareHud and the replay button both request the smart wall for the level's
 * mode.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.MusicToggle;
import app.game.actors.RandomBackgroundPanel;
import app.game.actors.SkinImage;
import app.game.actors.SoundToggle;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import game.level.Level;
import game.level.PlayerData;
import game.play.PlayScreen;

import java.util.ArrayList;

public class PauseDialog extends BaseDialog {
 /**
  * Filled from PlayerData.getProcess() in buildUi.
  */
 private int process = 0;
 private PlayScreen game;
 private Level levelState;

 public PauseDialog(final PlayScreen game) {
  super();
  this.game = game;
 }

 /**
  * Places an icon and a label side by side in a group centred on the button and raised 5. The
  * group's width runs from the icon's left edge to the end of the label's preferred width, so the
  * centring follows the length of the translated text.
  */
 private void addMenuButton(ButtonActor btn, TextureRegion skin, String str, String style)
 {
  Group grp = new Group();

  Actor icon = new SkinImage(skin);
  icon.setPosition(0, -7);
  grp.addActor(icon);

  TextLabel lbl = new TextLabel(str, style);
  lbl.setPosition(icon.getWidth() + 5, (icon.getHeight() - lbl.getHeight()) / 2 - 3);
  lbl.setFontScale(LanguageManager.getInstance().getScale("pause_button"));
  grp.addActor(lbl);

  grp.setSize(lbl.getX() + lbl.getPrefWidth(), lbl.getHeight());
  grp.setPosition((btn.getWidth() - grp.getWidth()) / 2, (btn.getHeight() - grp.getHeight()) / 2 + 5);
  btn.addActor(grp);
 }

 @Override
 protected void buildUi() {
  super.buildUi();
  levelState = game.getLevel();
  process = PlayerData.getProcess();

  Actor bg = UiFactory.createPauseMenu();
  // Final so the replay handler can build the fail-count key from it.
  final int modeId = Level.Mode.toId(levelState.mode);

  content.addActor(bg);

  final ButtonActor btnShop = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"));
  btnShop.setOrigin(Align.center);
  addMenuButton(btnShop,
   GameAssets.getDialogScreenPak().findRegion("shop_icon")
   ,LanguageManager.getInstance().translate("btn_shop")
   , "button");
  // Buttons stack upward 104 apart from the shop at y 270: home at 374, replay at 478 and continue
  // at 582.
  btnShop.setPosition(196, 270);
  content.addActor(btnShop);
  btnShop.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    // The shop is added as a child of this dialog rather than replacing it, so the pause menu
    // stays underneath.
    ShopDialog dlg = new ShopDialog(game);
    addActor(dlg);
   }
  }));

  // The background is centred horizontally on the button column and starts at y 237, below the
  // shop button.
  bg.setPosition(btnShop.getX() + (btnShop.getWidth() - bg.getWidth()) / 2, 237);

  Actor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
  title.setPosition(bg.getX() + (bg.getWidth() - title.getWidth()) / 2, bg.getY() + bg.getHeight() - 12);
  content.addActor(title);

  TextLabel titleLabel = new TextLabel(LanguageManager.getInstance().translate("dlg_title_pause"), "fntTitle");
  titleLabel.setWidth(title.getWidth()-10);
  titleLabel.setFontScale(LanguageManager.getInstance().getScale("game_over_title"));
  titleLabel.setPosition(5+title.getX(), 25+title.getY());
  titleLabel.setAlignment(Align.center);
  content.addActor(titleLabel);

  final ButtonActor btnHome = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg"));
  btnHome.setOrigin(Align.center);
  addMenuButton(btnHome,
   GameAssets.getDialogScreenPak().findRegion("home_icon")
   ,LanguageManager.getInstance().translate("btn_home")
   , "button_purple");
  btnHome.setPosition(btnShop.getX(), btnShop.getY()+104);
  content.addActor(btnHome);
  btnHome.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {
      PauseDialog.this.dismiss();
      SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
     }
    }));
   }
  }));

  final ButtonActor btnReplay = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg"));
  btnReplay.setOrigin(Align.center);
  addMenuButton(btnReplay,
   GameAssets.getDialogScreenPak().findRegion("replay_icon")
   ,LanguageManager.getInstance().translate("btn_replay")
   , "button_purple");
  btnReplay.setPosition(btnHome.getX(), btnHome.getY()+104);
  content.addActor(btnReplay);
  btnReplay.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {

      // A failure is counted only when the level's counter exceeds 10. The key joins the mode id,
      // "_Fail" and the level number, so mode 2 level 15 uses "2_Fail15". A missing key reads as 0
      // and becomes 1, and save() persists it before the level restarts.
      if(levelState.counter>10)
      {
       int failCount = PlayerData.getInt(modeId+ "_Fail"+levelState.levelNumber, 0);
       failCount++;
       PlayerData.putInt(modeId+ "_Fail"+levelState.levelNumber, failCount);
       PlayerData.save();
      }

      PauseDialog.this.dismiss();
      SceneManager.getInstance().getGame().logEventWithParam("level_process", "process", "Retry");
      game.startLevel();
     }
    }));
    // Requested at click time, not inside the continuation, so the smart wall is asked for before the
    // slide-out ends.
    SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(levelState.mode));
   }
  }));

  final ButtonActor btnContinue = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"));
  btnContinue.setOrigin(Align.center);
  addMenuButton(btnContinue,
   GameAssets.getDialogScreenPak().findRegion("play_icon")
   ,LanguageManager.getInstance().translate("btn_continue")
   , "button");
  btnContinue.setPosition(btnShop.getX(), btnReplay.getY()+104);
  content.addActor(btnContinue);
  btnContinue.setClickAction(Actions.run(new Runnable() {
   @Override
   public void run() {
    playAction(Actions.run(new Runnable() {
     @Override
     public void run() {
      PauseDialog.this.dismiss();
      game.resumeGame();
     }
    }));
   }
  }));

  final SoundToggle btnSound = new SoundToggle(
    GameAssets.getDialogScreenPak().findRegion("btn_sound"),
    GameAssets.getDialogScreenPak().findRegion("btn_sound_off")
  );
  // Both toggles sit at x 20, level with the shop and home buttons.
  btnSound.setPosition(20, btnShop.getY());
  content.addActor(btnSound);

  final MusicToggle btnMusic = new MusicToggle(
   GameAssets.getDialogScreenPak().findRegion("btn_music"),
   GameAssets.getDialogScreenPak().findRegion("btn_music_off")
  );
  btnMusic.setPosition(20, btnShop.getY()+104);
  content.addActor(btnMusic);

  // The preview is added 0.2 seconds after buildUi, on top of the other content. When there are no
  // background names, nothing is added.
  addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
   @Override
   public void run() {
    if(RandomBackgroundPanel.getBackgroundNames().size()>0)
    {
     int index = MathUtils.random(0, RandomBackgroundPanel.getBackgroundNames().size()-1);
     // Works on a new list, so removing names leaves the list returned by RandomBackgroundPanel
     // unchanged.
     ArrayList<String> names = new ArrayList(RandomBackgroundPanel.getBackgroundNames());
     final String backgroundName;
     // pick a random background whose preview image exists, dropping missing ones
     while(!UiFactory.assetExists("backgrounds/pr_"+names.get(index)+".jpg"))
     {
      // A name without a preview is removed, and if none remain the runnable returns without
      // adding a button. A replacement draw whose PlayerData boolean is true is removed too and
      // another is drawn. The loop then checks the new pick's preview again.
      names.remove(index);
      if(names.size() == 0)
      {
       return;
      }
      else
      {
       index = MathUtils.random(0, names.size()-1);
       if(PlayerData.getBoolean(names.get(index)))
       {
        names.remove(index);
        if(names.size() == 0)
         return;
        else
         index = MathUtils.random(0, names.size()-1);
       }
      }
     }
     backgroundName = names.get(index);
     // The preview becomes a 550 by 210 button centred in 640, with its top at y 225 (270 minus
     // 45).
     ButtonActor button = new ButtonActor(GameAssets.loadTexture("backgrounds/pr_"+names.get(index)+".jpg"), 550, 210);
     button.setPosition((640-button.getWidth())/2, 270-button.getHeight()-45);
     button.setClickAction(Actions.run(new Runnable() {
      @Override
      public void run() {
       // backgroundName is final so this handler opens the market page for the name that was
       // finally chosen.
       SceneManager.getInstance().getGame().openMarketPage(backgroundName);
      }
     }));
     content.addActor(button);
    }
   }
  })));

  // The blur layer is made touchable so a tap outside the menu closes the dialog.
  blurBackground.setTouchable(Touchable.enabled);
  blurBackground.addListener(new ClickListener() {
   @Override
   public void clicked(InputEvent event, float x, float y) {
    closeWithAnimation();
   }
  });

  onProgress(btnContinue.getY()+btnContinue.getHeight()+30, 1);
 }

 @Override
 protected void onClosing() {
  if(game != null)
  {
   // Play resumes only when a PlayScreen was given to the constructor.
   game.resumeGame();
  }
 }

 @Override
 protected void prepareHud() {
  // Uses the mode id of the level current when the HUD is prepared.
  SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(game.getLevel().mode));
 }

}
