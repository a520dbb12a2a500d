/*
 * Builds the out-of-moves dialog and sends the player's choice back through the ExtraMoveCallback
 * given to the constructor. Building the UI updates a per-level extra-move counter and, on a
 * showing with a stored count of 0, the fail counter and fail retry. Buying for 150 coins or
 * finishing a rewarded video calls onReward with 5 moves and a stage position under the pressed
 * button, then closes the dialog. The no button calls onCancel and closes it, and onClosing also
 * calls onCancel when a callback is set.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.CoinBalanceDisplay;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import game.level.Level;
import game.level.PlayerData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Dialog displayed when player runs out of moves.
 * Offers options to buy moves, watch video, or decline.
 */
public class OutOfMoveDialog extends BaseDialog {

    private Level level;
    /**
     * Created in buildUi and updated after a coin purchase, so the balance shown drops right away.
     */
    private CoinBalanceDisplay coinCounter;

    private boolean buyEnabled;
    /**
     * Set to true in the constructor; the video button is built only while it is true.
     */
    private boolean videoEnabled;

    private Level.MissionType missionType;
    private AdCallbacks.ExtraMoveCallback rewardCallback;

    /**
     * Creates an out-of-move dialog.
     * @param level Current level
     * @param rewardCallback Extra move callback
     */
    public OutOfMoveDialog(Level level, ArrayList<String> missions, 
            ArrayList<Integer> require, Level.MissionType missionType, AdCallbacks.ExtraMoveCallback rewardCallback) {
        this.level = level;
        this.missionType = missionType;
        this.rewardCallback = rewardCallback;
        buyEnabled = true;
        videoEnabled = true;
    }

    /**
     * Builds the dialog UI.
     */
    @Override
    protected void buildUi() {
        super.buildUi();
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.OutOfMoveBuyMore);

        // How many times this dialog has been shown for this level number; for example, level 7
        // uses the key "extra_move_7".
        int extraCount = PlayerData.getInt("extra_move_" + level.levelNumber);
        int type = Level.Mode.toId(level.mode);

        // Only a showing with a stored count of 0 adds to "<modeId>_Fail<level>" and takes a fail
        // retry; later showings for the same level only raise the counter.
        if (extraCount == 0) {
            int failCount = PlayerData.getInt(type + "_Fail" + level.levelNumber, 0);
            failCount++;
            PlayerData.putInt(type + "_Fail" + level.levelNumber, failCount);
            if (PlayerData.canFailRetry()) {
                PlayerData.takeFailRetry(level.levelNumber);
            }
        }
        
        // Incremented and saved on every showing (for example, 0 becomes 1), so the next showing
        // for this level skips the fail bookkeeping.
        PlayerData.putInt("extra_move_" + level.levelNumber, extraCount + 1);
        PlayerData.save();

        PairCell bgLeft = new PairCell(
                (GameAssets.getDialogScreenPak().findRegion("booster_bg_left")));
        // Centred horizontally in the 640-wide layout at y 100.
        bgLeft.setPosition((640 - bgLeft.getWidth()) / 2f, 100);
        content.addActor(bgLeft);

        TexturedActor fail = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        // Title art is centred on the background and sits 12 below its top edge.
        fail.setPosition(bgLeft.getX() + (bgLeft.getWidth() - fail.getWidth()) / 2, bgLeft.getY() + bgLeft.getHeight() - 12);
        content.addActor(fail);

        TextLabel title = new TextLabel(LanguageManager.getInstance().translate("dlg_out_of_move"), "fntTitle");
        title.setWidth(fail.getWidth() - 30);
        title.setPosition(fail.getX() + 15, fail.getY() + 20);
        title.setAlignment(Align.center);
        title.setFontScale(LanguageManager.getInstance().getScale("more_move_dlg_title"));
        content.addActor(title);
        
        TextLabel text = new TextLabel(LanguageManager.getInstance().translate("ask_extra_move"), "dialog_text");
        text.setSize(bgLeft.getWidth() - 50, 270);
        text.setAlignment(Align.center);
        text.setWrap(true);
        text.setPosition(bgLeft.getX() + 25, bgLeft.getY() + 210);
        text.setFontScale(LanguageManager.getInstance().getScale("more_move_dlg_content"));
        content.addActor(text);

        SkinImage fiveMovesText = new SkinImage((GameAssets.getDialogScreenPak().findRegion("text_5_move")));
        fiveMovesText.setPosition(bgLeft.getX() + (bgLeft.getWidth() - fiveMovesText.getWidth()) / 2, bgLeft.getY() + 170);
        content.addActor(fiveMovesText);

        coinCounter = new CoinBalanceDisplay();
        
        // 150 is both the price passed to the button and the amount checked and charged in the
        // click handler.
        ButtonActor buyMore = UiFactory.createBuyCoinsButton(150);

        buyMore.setZIndex(12);
        buyMore.setScale(0.87f);
        content.addActor(buyMore);

        buyMore.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // With fewer than 150 coins, the tap does nothing: no charge, no reward, and the
                // dialog stays open.
                if (PlayerData.getCoins() >= 150) {
                    SceneManager.getInstance().getGame().logEventWithParam("my_game", "extra_move", "coin");

                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);

                    // Coins are charged and saved before the animation starts; the moves are
                    // granted only after it ends.
                    PlayerData.addCoins(-150);
                    PlayerData.addSpentCoins(150);
                    PlayerData.save();

                    coinCounter.setCount(PlayerData.getCoins());

                    TextLabel label = new TextLabel("-150 " + LanguageManager.getInstance().translate("coins"), "dialog_text");
                    label.setFontScale(0.9f);
                    label.setPosition(buyMore.getX(), buyMore.getY());
                    content.addActor(label);

                    // The label starts transparent, fades in over 0.1 s while rising 100 units
                    // over 0.4 s, then fades out in 0.1 s; the final step grants the moves.
                    label.setColor(1, 1, 1, 0f);

                    label.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.alpha(1f, 0.1f),
                                    Actions.moveBy(0, 100, 0.4f)
                            ),
                            Actions.alpha(0f, 0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    label.remove();
                                    
                                    // The button's bottom centre is converted to stage coordinates
                                    // and passed with the 5 moves, so the receiver gets a
                                    // screen-space origin.
                                    Vector2 position = buyMore.localToStageCoordinates(
                                            new Vector2(buyMore.getWidth() / 2, 0));
                                    rewardCallback.onReward(5, position.x, position.y);
                                    
                                    playAction(Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismiss();
                                        }
                                    }));
                                }
                            })
                    ));
                }
            }
        }));

        // Positioned after scaling because getWidth ignores scale: a 200-wide button at 0.87 is
        // 174 wide on screen, so its right edge ends 22 units inside the background's right edge.
        buyMore.setPosition(bgLeft.getX() + bgLeft.getWidth() - 22 - buyMore.getWidth() * buyMore.getScaleX(), bgLeft.getY() + 50);

        if (videoEnabled) {
            ButtonActor vid = UiFactory.createFreeVideoButton();
            vid.setZIndex(12);
            vid.setScale(0.87f);
            // Centred using the scaled width, on the same row as the buy button.
            vid.setPosition(bgLeft.getX() + (bgLeft.getWidth() - vid.getWidth() * vid.getScaleX()) / 2, buyMore.getY());
            vid.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    SceneManager.getInstance().getGame().logEventWithParam("my_game", "extra_move", "video");
                    SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "extra_move");
                    
                    SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
                        @Override
                        public void onRewarded() {
                            // Hidden right away so the rewarded button cannot be pressed again
                            // before the dialog closes.
                            vid.setVisible(false);
                        
                            Vector2 position = vid.localToStageCoordinates(
                                    new Vector2(vid.getWidth() / 2, 0));
                            rewardCallback.onReward(5, position.x, position.y);
                            
                            playAction(Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // video_reward_count is lowered by one when the close action
                                    // runs, just before dismiss.
                                    PlayerData.putInt("video_reward_count", 
                                            PlayerData.getInt("video_reward_count") - 1);
                                    PlayerData.save();
                                    dismiss();
                                }
                            }));
                        }
                        
                        @Override
                        public void onClosed() {
                            // Ad dismissed
                        }
                    });
                }
            }));
            content.addActor(vid);
        }

        ButtonActor skip = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_buy"));
        skip.setZIndex(12);
        skip.setScale(0.87f);
        skip.setLabel(LanguageManager.getInstance().translate("no"), "button", 2f);
        // Placed 22 units in from the background's left edge, mirroring the buy button's right
        // margin.
        skip.setPosition(bgLeft.getX() + 22, buyMore.getY());
        skip.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().getGame().logEventWithParam("my_game", "extra_move", "no");

                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        rewardCallback.onCancel();
                        dismiss();
                    }
                }));
            }
        }));
        content.addActor(skip);
        
        // Right-aligned 5 units from the 640 edge, with its top 30 units above the title art's
        // top.
        coinCounter.setPosition(640 - coinCounter.getWidth() - 5,
                fail.getY() + fail.getHeight() - coinCounter.getHeight() + 30);
        content.addActor(coinCounter);

        onProgressStep(coinCounter.getY() + coinCounter.getHeight() + 20);
    }
    
    @Override
    protected void onClosing() {
        if (rewardCallback != null) {
            rewardCallback.onCancel();
        }
    }
}
