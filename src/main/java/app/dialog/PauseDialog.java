package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.ModeToggleButton;
import app.game.actors.RandomBackgroundPanel;
import app.game.actors.SkinImage;
import app.game.actors.SoundToggle;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.Level;
import game.level.PlayerData;
import game.play.PlayScreen;

import java.util.ArrayList;

/**
 * Pause menu with shop, home, replay and continue buttons, sound and mode toggles, and an optional
 * background preview.
 */
public class PauseDialog extends BaseDialog {
 private int process = 0;
 private PlayScreen game;
 private Level levelState;

 public PauseDialog(final PlayScreen game) {
  super();
  this.game = game;
 }

 /**
  * Centres an icon-plus-label group inside btn, 5 units below centre. The group's width ends at
  * the label's right edge.
  */
 private void addMenuButton(ButtonActor btn, b2.o_2 skin, String str, String style)
 {
  s2.e_2 grp = new s2.e_2();

  s2.b_2 icon = new SkinImage(skin);
  icon.m0(0, -7);
  grp.F0(icon);

  TextLabel lbl = new TextLabel(str, style);
  lbl.m0(icon.I() + 5, (icon.x() - lbl.x()) / 2 - 3);
  lbl.M0(LanguageManager.getInstance().getScale("pause_button"));
  grp.F0(lbl);

  grp.r0(lbl.J() + lbl.c(), lbl.x());
  grp.m0((btn.I() - grp.I()) / 2, (btn.x() - grp.x()) / 2 + 5);
  btn.F0(grp);
 }

 @Override
 protected void buildUi() {
  super.buildUi();
  levelState = game.getLevel();
  process = PlayerData.getProcess();

  s2.b_2 bg = UiFactory.createPauseMenu();
  final int modeId = Level.Mode.toId(levelState.mode);

  content.F0(bg);

  // Despite its name, this button opens the shop dialog.
  final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg_green"));
  btnCancel.k0(1);
  addMenuButton(btnCancel,
   GameAssets.getDialogScreenPak().getTexture("shop_icon")
   ,LanguageManager.getInstance().translate("btn_shop")
   , "button");
  // The four menu buttons stack 104 apart: 270, 374, 478, 582.
  btnCancel.m0(196, 270);
  content.F0(btnCancel);
  btnCancel.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    ShopDialog dlg = new ShopDialog(game);
    F0(dlg);
   }
  }));

  bg.m0(btnCancel.J() + (btnCancel.I() - bg.I()) / 2, 237);

  s2.b_2 title = new TexturedActor(GameAssets.getDialogScreenPak().getTexture("fail_title"));
  title.m0(bg.J() + (bg.I() - title.I()) / 2, bg.L() + bg.x() - 12);
  content.F0(title);

  TextLabel lblA = new TextLabel(LanguageManager.getInstance().translate("dlg_title_pause"), "fntTitle");
  lblA.w0(title.I()-10);
  lblA.M0(LanguageManager.getInstance().getScale("game_over_title"));
  lblA.m0(5+title.J(), 25+title.L());
  lblA.K0(1);
  content.F0(lblA);

  final ButtonActor btnReplay = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg"));
  btnReplay.k0(1);
  addMenuButton(btnReplay,
   GameAssets.getDialogScreenPak().getTexture("home_icon")
   ,LanguageManager.getInstance().translate("btn_home")
   , "button_purple");
  btnReplay.m0(btnCancel.J(), btnCancel.L()+104);
  content.F0(btnReplay);
  btnReplay.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      PauseDialog.this.dismiss();
      SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
     }
    }));
   }
  }));

  final ButtonActor btnPlay = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg"));
  btnPlay.k0(1);
  addMenuButton(btnPlay,
   GameAssets.getDialogScreenPak().getTexture("replay_icon")
   ,LanguageManager.getInstance().translate("btn_replay")
   , "button_purple");
  btnPlay.m0(btnReplay.J(), btnReplay.L()+104);
  content.F0(btnPlay);
  btnPlay.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {

      // A retry counts as a failure only when levelState.counter is above 10. The key combines the
      // mode id and level number; for example, mode 2, level 15 gives "2_Fail15".
      if(levelState.counter>10)
      {
       int failCount = PlayerData.getInt(modeId+ "_Fail"+levelState.levelNumber, 0);
       failCount++;
       PlayerData.putInt(modeId+ "_Fail"+levelState.levelNumber, failCount);
       PlayerData.save();
      }

      PauseDialog.this.dismiss();
      SceneManager.getInstance().getGame().logEvent("level_process", "process", "Retry");
      game.startLevel();
     }
    }));
    // Logged at click time, not inside the continuation, so it is recorded before the slide-out
    // ends.
    SceneManager.getInstance().getGame().logLevelStart(Level.Mode.toId(levelState.mode));
   }
  }));

  final ButtonActor btnContinue = new ButtonActor(GameAssets.getDialogScreenPak().getTexture("btn_button_bg_green"));
  btnContinue.k0(1);
  addMenuButton(btnContinue,
   GameAssets.getDialogScreenPak().getTexture("play_icon")
   ,LanguageManager.getInstance().translate("btn_continue")
   , "button");
  btnContinue.m0(btnCancel.J(), btnPlay.L()+104);
  content.F0(btnContinue);
  btnContinue.setClickAction(t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    playAction(t2.a_2.w(new Runnable() {
     @Override
     public void run() {
      PauseDialog.this.dismiss();
      game.resumeGame();
     }
    }));
   }
  }));

  final SoundToggle btnSound = new SoundToggle(
    GameAssets.getDialogScreenPak().getTexture("btn_sound"),
    GameAssets.getDialogScreenPak().getTexture("btn_sound_off")
  );
  btnSound.m0(20, btnCancel.L());
  content.F0(btnSound);

  final ModeToggleButton btnMode = new ModeToggleButton(
   GameAssets.getDialogScreenPak().getTexture("btn_music"),
   GameAssets.getDialogScreenPak().getTexture("btn_music_off")
  );
  btnMode.m0(20, btnCancel.L()+104);
  content.F0(btnMode);

  t2.l_2 continuation = t2.a_2.e(0.2f);
  j(t2.a_2.E(continuation, t2.a_2.w(new Runnable() {
   @Override
   public void run() {
    // Nothing is added when there are no background names or every candidate is dropped.
    if(RandomBackgroundPanel.getBackgroundNames().size()>0)
    {
     int index = p2.g_2.n(0, RandomBackgroundPanel.getBackgroundNames().size()-1);
     // Works on a copy so removals leave the shared list untouched.
     ArrayList<String> names = new ArrayList(RandomBackgroundPanel.getBackgroundNames());
     final String txt;
     // pick a random background whose preview image exists, dropping missing ones
     while(!UiFactory.fileExists("backgrounds/pr_"+names.get(index)+".jpg"))
     {
      names.remove(index);
      if(names.size() == 0)
      {
       return;
      }
      else
      {
       // After a missing preview is dropped, the next pick is also dropped if that background was
       // already seen.
       index = p2.g_2.n(0, names.size()-1);
       if(PlayerData.isBackgroundSeen(names.get(index)))
       {
        names.remove(index);
        if(names.size() == 0)
         return;
        else
         index = p2.g_2.n(0, names.size()-1);
       }
      }
     }
     // Captured in a final local because the click handler needs it after the loop.
     txt = names.get(index);
     ButtonActor button = new ButtonActor(GameAssets.loadTexture("backgrounds/pr_"+names.get(index)+".jpg"), 550, 210);
     button.m0((640-button.I())/2, 270-button.x()-45);
     button.setClickAction(t2.a_2.w(new Runnable() {
      @Override
      public void run() {
       SceneManager.getInstance().getGame().selectBackground(txt);
      }
     }));
     content.F0(button);
    }
   }
  })));

  // A tap on the blurred backdrop closes the dialog like continue does.
  blurBackground.t0(s2.i_2.enabled);
  blurBackground.k(new v2.c_2() {
   @Override
   public void l(s2.f_2 event, float x, float y) {
    closeWithAnimation();
   }
  });

  onProgress(btnContinue.L()+btnContinue.x()+30, 1);
 }

 /**
  * Every close path resumes the game; the null check covers a dialog built without one.
  */
 @Override
 protected void onClosing() {
  if(game != null)
  {
   game.resumeGame();
  }
 }

 @Override
 protected void prepareHud() {
  SceneManager.getInstance().getGame().showInterstitial();
 }

}
