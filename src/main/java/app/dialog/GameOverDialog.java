/*
 * Shows the level-failed dialog: it stops the play screen's timers, plays the failure sounds and
 * lays out a mission box with title art, corner pieces and a retry prompt. It updates per-level
 * fail and pass-offer counters in PlayerData and may add a fail-retry booster panel. It offers a
 * rewarded video for a random booster, a no button that returns to the level screen, and a yes
 * button that restarts the level. For mode id 3, after repeated failures, it also offers a pass
 * panel that unlocks and starts the next level. The closing paths run through playAction and then
 * dismiss.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.SkinImage;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import game.level.Level;
import game.level.PlayerData;
import game.play.PlayScreen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog displayed when the player fails a level.
 * Shows retry, booster, and skip options.
 */
public class GameOverDialog extends BaseDialog {
    /**
     * Source of the level, the timers, the restart and the booster effects used by the button
     * handlers.
     */
    private PlayScreen screen;
    
    /**
     * Creates a game over dialog.
     * @param screen Current play screen
     */
    public GameOverDialog(PlayScreen screen) {
        this.screen = screen;
        SceneManager.getInstance().getGame().logEventWithParam("level_process", "process", "Fail");
    }
    
    /**
     * Called when dialog is activated.
     */
    @Override
    protected void onActivated() {
        super.onActivated();
    }
    
    /**
     * Builds the dialog UI.
     */
    @Override
    protected void buildUi() {
        super.buildUi();
        
        screen.stopTimers();
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.GameOverBg);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.MatchFail);
        
        Group table = UiFactory.createMissionBox(610);
        // Centred in a 640-wide layout; if the box is 610 wide, it sits at x (640 - 610) / 2 = 15.
        table.setPosition((640 - table.getWidth()) / 2, 300);
        content.addActor(table);
        
        TexturedActor fail = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        // Centred on the box and placed 5 below its top edge, so the title art overlaps the frame.
        fail.setPosition(table.getX() + (table.getWidth() - fail.getWidth()) / 2, table.getY() + table.getHeight() - 5);
        content.addActor(fail);
        
        SkinImage model = new SkinImage(GameAssets.getDialogScreenPak().findRegion("model_fail"));
        model.setPosition(fail.getX() + (fail.getWidth() - model.getWidth()) / 2,
                fail.getY() + fail.getHeight() - 10);
        // Added after fail in the content order so the model image draws above the title art; its
        // bottom sits 10 units into the art's top.
        content.addActorAfter(fail, model);
        
        TextLabel title = new TextLabel(LanguageManager.getInstance().translate("dlg_title_you_fail"), "fntTitle");
        title.setWidth(fail.getWidth() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("game_over_title"));
        
        title.setPosition(fail.getX() + 5, fail.getY() + 25);
        title.setAlignment(Align.center);
        content.addActor(title);
        
        Actor cornerBottomLeft = new SkinImage(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        // A negative x places the piece fully outside the box's left edge, 8 units below its
        // bottom.
        cornerBottomLeft.setPosition(-cornerBottomLeft.getWidth(), -8);
        table.addActor(cornerBottomLeft);
        
        Actor cornerTopLeft = new SkinImage(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        cornerTopLeft.setPosition(-cornerTopLeft.getWidth() + 1, table.getHeight() - cornerTopLeft.getHeight() + 10);
        table.addActor(cornerTopLeft);
        
        // The copy is flipped instead of the atlas region itself, so the right corners mirror the
        // left ones while the left pieces above keep the unflipped region.
        TextureRegion flippedRegion = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        flippedRegion.flip(true, false);
        
        Actor cornerBottomRight = new SkinImage(flippedRegion);
        cornerBottomRight.setPosition(table.getWidth() - 1, -8);
        table.addActor(cornerBottomRight);
        
        Actor cornerTopRight = new SkinImage(flippedRegion);
        // Uses cornerTopLeft's height, the same texture, so both top corners line up.
        cornerTopRight.setPosition(table.getWidth() - 1, table.getHeight() - cornerTopLeft.getHeight() + 10);
        table.addActor(cornerTopRight);
        
        TextLabel info = new TextLabel(LanguageManager.getInstance().translate("game_over_retry"), "dialog_text");
        info.setWidth(table.getWidth() - 40);
        info.setHeight(100);
        info.setFontScale(LanguageManager.getInstance().getScale("game_over_content"));
        info.setPosition(table.getX() + 20, table.getY() + 33);
        info.setWrap(true);
        info.setAlignment(Align.center);
        content.addActor(info);
        
        Level level = screen.getLevel();
        int levelType = Level.Mode.toId(level.mode);
        
        // Counters are keyed by mode id and level number; for example, mode id 3 and level 12 give
        // "3_Fail12". The stored fail count grows by one each time this dialog is built.
        int failCount = PlayerData.getInt(levelType + "_Fail" + level.levelNumber, 0);
        failCount += 1;
        PlayerData.putInt(levelType + "_Fail" + level.levelNumber, failCount);
        // pass is the stored pass-offer counter plus one. It decides below whether the next-level
        // offer appears and is written back at the end.
        int pass = PlayerData.getInt(levelType + "_PassLevel" + level.levelNumber) + 1;
        
        // Check if player has retry booster
        if (PlayerData.canFailRetry()) {
            // The booster panel is added only when a retry is available and takeFailRetry returns
            // true for this level.
            boolean take = PlayerData.takeFailRetry(level.levelNumber);
            
            if (take) {
                LevelFailBooster booster = new LevelFailBooster(level);
                booster.setOnConfirm(new AdCallbacks.Callback() {
                    @Override
                    public void invoke() {
                        playAction(Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                screen.startLevel();
                            }
                        }));
                    }
                });
                
                // Added to the dialog itself, not the content group
                addActor(booster);
            }
        }
        
        // MathUtils.random(1, 3) includes both ends, so any of the three boosters can be chosen.
        // The same number is later passed to showBoosterEffect; for example, 3 shows the thunder
        // button and applies effect 3.
        int boosterType = MathUtils.random(1, 3);
        String boosterName = null;
        
        switch (boosterType) {
            case 1:
                boosterName = "bomb";
                break;
            case 2:
                boosterName = "collect_fruit";
                break;
            case 3:
                boosterName = "thunder";
                break;
        }
        
        ButtonActor vid = UiFactory.createVideoButton(boosterName);
        vid.setPosition((640 - vid.getWidth()) / 2, 193);
        content.addActor(vid);
        
        vid.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "game_over_booster");
                
                SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
                    @Override
                    public void onRewarded() {
                        // Only a completed reward hides the button, which limits it to one booster
                        // per dialog; a closed ad leaves the button for another try.
                        vid.setVisible(false);
                        screen.showBoosterEffect(boosterType);
                    }
                    
                    @Override
                    public void onClosed() {
                        // Ad dismissed
                    }
                });
            }
        }));
        
        ButtonActor skip = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("no"));
        skip.setPosition(112, 193);
        content.addActor(skip);
        
        skip.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                    }
                }));
            }
        }));
        
        ButtonActor replay = UiFactory.createWoodLabelButton(GameAssets.getDialogScreenPak().findRegion("replay_gray_icon"),
                LanguageManager.getInstance().translate("yes"), LanguageManager.getInstance().getScale("wood_button"));
        
        // Mirrors the gap between skip and vid on the other side of vid: x = vid's right edge +
        // (vid.x - skip's right edge). If skip is 120 wide at 112 and vid is 120 wide at 260, the
        // gap is 260 - 232 = 28 and replay sits at 380 + 28 = 408.
        replay.setPosition(vid.getX() + vid.getWidth() + vid.getX() - skip.getX() - skip.getWidth(),
                193);
        content.addActor(replay);
        
        replay.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // The smart wall is requested before the level is restarted.
                        SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(level.mode));
                        screen.startLevel();
                    }
                }));
            }
        }));
        
        onProgress(model.getY() + model.getHeight() + 30, 3);
        
        // Check if next level should be offered
        if (levelType == 3 && !PlayerData.isLevelPassed(levelType, level.levelNumber + 1)
                && pass >= 4 && level.levelNumber < PlayerData.getLevelCount(levelType)) {
            LevelPassDialog passDialog = new LevelPassDialog(screen);
            passDialog.setPosition((640 - passDialog.getWidth()) / 2, 150);
            content.addActor(passDialog);
            
            passDialog.setCallback(new AdCallbacks.Callback() {
                @Override
                public void invoke() {
                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                    
                    // A record id is saved with the next level number, the next level is unlocked
                    // and IsNextLevel is set. All of this is saved before the dialog closes and
                    // startLevel runs.
                    int id = PlayerData.nextRecordId();
                    Level current = screen.getLevel();
                    
                    SceneManager.getInstance().getGame().onStageEvent(id, current.levelNumber + 1);
                    PlayerData.saveRecord(id, current.levelNumber + 1);
                    PlayerData.setUnlockedLevel(Level.Mode.toId(current.mode), current.levelNumber + 1);
                    PlayerData.putBoolean("IsNextLevel", true);
                    PlayerData.save();
                    
                    playAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            screen.startLevel();
                        }
                    }));
                }
            });
            
            // Resetting to 4 holds the counter at the threshold, so each later failure reads 4,
            // yields 5, and shows the offer again.
            pass = 4;
        }
        
        // Written even when no offer was shown, so the counter keeps climbing toward 4.
        PlayerData.putInt(levelType + "_PassLevel" + level.levelNumber, pass);
        PlayerData.save();
    }
    
    @Override
    protected void onClosing() {
        if (screen != null) {
            SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
        }
    }
}
