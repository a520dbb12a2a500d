/*
 * Shows the level's goals as a strip of icons with target counts, sliding in from the bottom. It
 * leaves on its own after a timer, or after a rewarded-video offer of extra moves. buildUi centres
 * a 640-wide layout on the stage and adds the mission box; populateItems then turns each goal name
 * from the PlayScreen into an icon through createItem. After the intro slide, startIntro may add a
 * FreeMovePanel whose ad result leads to continueGame. act also calls continueGame once the timer
 * reaches delay while state is Active, and playAction then sets state to Out so the exit starts
 * only once.
 */
package app.dialog;

import app.game.actors.AquaCell;
import app.game.actors.BlockerPanel;
import app.game.actors.BlockerTile;
import app.game.actors.BoxTile;
import app.game.actors.CandleTile;
import app.game.actors.LionBoard;
import app.game.actors.LotusCell;
import app.game.actors.MummyFlipPanel;
import app.game.actors.Monster2x2;
import app.game.actors.OnionBoard;
import app.game.actors.PowerOneBoard;
import app.game.actors.PowerThreeBoard;
import app.game.actors.PowerTile;
import app.game.actors.PowerTwoBoard;
import app.game.actors.PyramidLevel;
import app.game.actors.ScorpionMonster;
import app.game.actors.SkeletonMonster;
import app.game.actors.SkinImage;
import app.game.actors.SpecialBlocker;
import app.game.actors.SpiderDoorPanel;
import app.game.actors.SwitchableBlocker;
import app.game.actors.TextLabel;
import app.game.actors.TorchTile;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;
import game.play.PlayScreen;

import java.util.ArrayList;

public class MissionDialog extends BaseDialog {

 private PlayScreen game;
 /**
  * Seconds counted while Active and compared against delay. delay starts at 3; when the reward
  * button is used, elapsed is reset and delay becomes 4.
  */
 private float elapsed = 0;
 private float delay = 3.0f;

 private FreeMovePanel rewardButton;
 private Group container;
 /**
  * Icons are kept in the same index order as game.goalNames and game.goalCounts, so item i is
  * labelled with count i.
  */
 ArrayList<Actor> items;
 float offsetY;
 ArrayList<Integer> goalCounts;

 public MissionDialog(final PlayScreen game) {
  super();
  this.game = game;
 }

 /**
  * Slides out, then dismisses and calls game.startPlay(), but only if hasParent() still holds when
  * the animation ends.
  */
 private void continueGame() {
  playAction( Actions.run(new Runnable() {
   @Override
   public void run() {
    if (hasParent())
    {
     MissionDialog.this.dismiss();
     game.startPlay();
    }
   }
  }));
 }

 /**
  * Maps a goal key to an icon actor, putting a few kinds into a display state first: the candle is
  * lit, the torch gets its flame and the pyramid's steps are reset. Any key not listed falls back
  * to a SkinImage of the region with that name in the main icon pack, while "coin" reads the
  * dialog pack. A null key throws a NullPointerException at the first equals call.
  */
 public static Actor createItem(String key) {
  Actor item = null;
  if(key.equals("blocker_flip_o")) {
   item = MummyFlipPanel.createFlipMummyIcon();
  } else if(key.equals("spider")) {
   item = SpiderDoorPanel.createSpider();
  } else if(key.equals("blocker_special")) {
    item = new SpecialBlocker();
   } else if(key.equals("coin")) {
    item = new SkinImage(GameAssets.getDialogScreenPak().findRegion(key));
  } else if(key.equals("Box")) {
    item = BoxTile.createBox();
  } else if(key.equals("power")) {
    item = PowerOneBoard.createPowerIcon1();
  } else if(key.equals("power2")) {
    item = PowerTwoBoard.createPowerIcon2();
  } else if(key.equals("power3")) {
    item = new PowerThreeBoard();
   } else if(key.equals("power4")) {
     item = new PowerTile();
  } else if(key.equals("big_locker_gold")) {
    item = LotusCell.createLotus();
  } else if(key.equals("blocker_key")) {
    item = BlockerPanel.createBlockerKey();
  } else if(key.equals("cell_type1")) {
    item = new SkinImage(GameAssets.getMainIconPak().findRegion(key));
  } else if(key.equals("candle")) {
    CandleTile ct = new CandleTile();
     ct.ignite();
     item = ct;
  } else if(key.equals("blocker1")) {
   item = BlockerTile.createIcon();
  } else if(key.equals("blocker2")) {
   TorchTile bt = new TorchTile();
   bt.addFlame();
   item = bt;
  } else if(key.equals("blocker3")) {
   item = SwitchableBlocker.createIcon();
  } else if(key.equals("blocker4")) {
   item = LionBoard.createLionIcon();
  } else if(key.equals("onion")) {
   item = OnionBoard.createGem();
  } else if(key.equals("monster1")) {
   item = SkeletonMonster.createIcon();
  } else if(key.equals("monster2")) {
   item = ScorpionMonster.createIcon();
  } else if(key.equals("monster3")) {
   item = Monster2x2.createIcon();
  } else if(key.equals("aqua")) {
   item = AquaCell.createAqua();
  } else if(key.equals("big_pyramid")) {
   PyramidLevel bt = new PyramidLevel();
   bt.resetSteps();
   item = bt;
  } else {
   item = new SkinImage(GameAssets.getMainIconPak().findRegion(key));
  }
  return item;
 }

 /**
  * Reads container.getY(), so it must run after buildUi has created the container.
  */
 private void populateItems()
 {
  ArrayList<String> goalNames = game.goalNames;
  goalCounts = game.goalCounts;
  items = new ArrayList<Actor>();
  for(int i=0;i<goalNames.size();i++) {
   Actor item = createItem(goalNames.get(i));
   items.add(item);
  }

  float margin = 60;
  float w = 94;
  // Items are 94 wide with 60 between them, and the strip is centred in 640. With 3 goals it is
  // 3*94 + 2*60 = 402 wide and starts at posX 119. Each step of 154 below is 94 plus 60.
  float posX = (640-(items.size()*w + (items.size()-1)*margin))/2;
  for(int i=0;i<items.size();i++) {

   // Scale is 70 over the item's getHeight(). An item whose getHeight() is 140 gets 0.5.
   float scale = 70/ items.get(i).getHeight();
   if(-1 == i) {
    scale*= 1.4f;
   }
   items.get(i).setOrigin(0, 0);
   items.get(i).setScale(scale);
   items.get(i).setPosition( posX+ (154)*i, container.getY()+46.5f);
   content.addActor(items.get(i));

   TextLabel numLabel = new TextLabel(""+ String.valueOf(goalCounts.get(i)), "dialog_text");
   // The count label sits at the right edge of the scaled icon, 2 in from it, and 6 below the
   // icon's bottom.
   numLabel.setPosition(items.get(i).getX()+items.get(i).getWidth()*scale-2, items.get(i).getY()-6);
   numLabel.setFontScale(0.85f);
   numLabel.setAlignment(Align.center);
   content.addActor(numLabel);
  }
 }

 @Override
 protected void startIntro() {
  UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
   @Override
   public void run() {
    SoundManager.getInstance().playSound(SoundManager.SoundEffect.ShowLevelMissions);
    onActivated();

    // The free-move offer appears only from level 4 onward, placed 40 below the mission box and
    // centred in 640.
    if (game.getLevel().levelNumber >= 4) {
     rewardButton = new FreeMovePanel();
     rewardButton.setPosition((640 - rewardButton.getWidth()) / 2, container.getY() - rewardButton.getHeight() - 40);
     addActor(rewardButton);

     rewardButton.setCallback(new AdCallbacks.Callback() {
      @Override
      public void invoke() {
       SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "mission_dlg_free_move");
       SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
        @Override
        public void onRewarded() {
         // The reward is 5, passed to addMoves, before the dialog continues.
         game.addMoves(5);
         // The bonus text appears at local point (400, 50) of the reward button, converted to
         // stage coordinates.
         Vector2 vec = rewardButton.localToStageCoordinates(new Vector2(400, 50));
         game.showMoveBonusText(vec.x, vec.y);
         continueGame();
        }
        @Override
        public void onClosed() {
         continueGame();
        }
       });
       // These run when the button is tapped, not when the ad ends, so the auto-close timer
       // restarts with 4 seconds while the video shows.
       elapsed =0;
       delay =4;
      }
     });
    }
   }
  }));
 }

 @Override
 public void act(float delta) {
  super.act(delta);
  if (state == SceneState.Active) {

   // continueGame reaches playAction, which sets state to Out before returning, so this branch
   // stops and continueGame is not called again on later frames.
   elapsed += delta;
   if (elapsed >= delay) {
    if (hasParent()) {
     continueGame();
    }
   }
  }
 }

 @Override
 protected void playAction(RunnableAction continuation) {
  SoundManager.getInstance().playSound(SoundManager.SoundEffect.DialogMissionOut);
  state = SceneState.Out;
  if(rewardButton != null)
  {
   rewardButton.slideOut();
  }
  // The reward button slides out alongside the content; the continuation runs when the content's
  // slide-down finishes.
  UiFactory.animateSlideDown(content, continuation);
 }

 @Override
 protected void buildUi() {
  // The stage size is read here, so this needs an attached stage. populateItems runs last because
  // it reads container's position.
  super.buildUi();
  SceneManager.getInstance().getGame().logDialog("MissionDlg");

  // Offsets content so a 640-wide layout is centred in a wider getStage().
  content.setPosition( (getStage().getWidth()-640)/2, 0 );

  offsetY = 50;
  container = UiFactory.createMissionBox(getStage().getWidth());
  // The x offset is the negative of the content offset, so the two cancel and the box spans the
  // full getStage() width.
  container.setPosition(-(getStage().getWidth()-640)/2, (getStage().getHeight()- container.getHeight())/2);
  content.addActor(container);

  populateItems();
 }

 @Override
 protected void onClosing() {
  // Resumes play on close with the same game.startPlay() call that continueGame makes.
  game.startPlay();
 }
}
