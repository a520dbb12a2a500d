/*
 * Builds the level-complete screen for a PlayScreen and records the result. The constructor plays
 * a sound and logs the win. buildUi then reads the score, saves the best score, stars, next-level
 * unlock and counters, sends analytics, and lays out the panel, grey stars, chest, video button
 * and navigation buttons. After the slide-up intro, onActivated starts the score count-up that act
 * drives frame by frame. When the count-up ends, act shows the earned stars and may show a
 * new-record badge and a rating prompt. Star coins are held in pendingCoins and paid 10 per coin
 * flight, and playAction pays whatever is left when the player leaves.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.CoinBalanceDisplay;
import app.game.actors.EffectActor;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.level.AdCallbacks.Callback;
import game.level.AdCallbacks.RewardCallback;
import game.level.Level;
import game.level.PlayerData;
import game.play.PlayScreen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog displayed when the player completes a level.
 * Animates score increments, rewards stars and provides further actions.
 */
public class WinDialog extends BaseDialog {


    private ButtonActor chest;
    private Level levelInfo;
    private PlayScreen gameScreen;
    private int levelId;
    private int bestScore;
    private int starCount;
    private int targetScore;
    /**
     * Set from the saved balance, raised by one per star coin flight and refreshed when the rating
     * dialog closes.
     */
    private int coins;
    /**
     * IncreasePoint while act is counting the score up, and Active once the count-up has finished.
     */
    private SceneState animState;
    private int displayedScore;
    private boolean perfectScore = false;
    private Group shareGroup;
    /**
     * Set when the video reward offer is shown after this win, and it then stops the rating prompt
     * for this dialog.
     */
    private boolean rateEligible = false;
    private Group panel;
    TexturedActor scoreBg;
    private TextLabel scoreLabel;
    private CoinBalanceDisplay coinCounter;
    private FreeCoinPanel videoButton;
    /**
     * Star coins not yet credited: (starCount - 1) * 10, lowered by 10 per finished coin flight
     * and cleared by playAction.
     */
    private int pendingCoins;


    public WinDialog(PlayScreen gameScreen) {
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DailyReward);
        SceneManager.getInstance().getGame().logEventWithParam("level_process", "process", "Win");
        this.gameScreen = gameScreen;

    }

    /**
     * Each flight credits at most 10 coins, and only while some remain pending. So if playAction
     * has already paid the rest, the flight just refreshes the counter.
     */
    private void flyCoinToCounter(float x, float y) {
        TexturedActor coin = new TexturedActor((GameAssets.getDialogScreenPak()).findRegion("coin"));
        coin.setPosition(x, y);
        coin.setColor(1, 1, 1, 0);
        content.addActor(coin);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
        coin.addAction(Actions.sequence(
                Actions.alpha(1, 0.1f),
                Actions.moveTo(coinCounter.getX() + 5, coinCounter.getY() + 5, 0.5f),
                Actions.alpha(0, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingCoins > 0) {
                            PlayerData.addCoins(10);
                            PlayerData.save();
                            pendingCoins -= 10;
                        }
                        coin.remove();
                        coinCounter.setCount(PlayerData.getCoins());
                    }
                })));
    }

    /**
     * Runs a full-screen burst of 10 coins that fly to (x, y) and credits coinCount in one step
     * when the last coin lands. The group is added to the dialog itself rather than to content, so
     * the burst is drawn over the panel.
     */
    private void rewardCoins(float x, float y, final int coinCount) {
        final Group group = new Group();

        addActor(group);

        final Actor blur = new SkinImage((GameAssets.getDialogScreenPak()).findRegion("blur"));
        blur.setSize(gameScreen.getWidth(), gameScreen.getHeight());


        group.addActor(blur);

        float midx = gameScreen.getWidth() / 2;
        float midy = gameScreen.getHeight() / 2;
        for (int k = 0; k < 10; k++) {
            final SkinImage coin = new SkinImage((GameAssets.getDialogScreenPak()).findRegion("coin"));
            coin.setOrigin(Align.center);
            coin.setScale(0.1f);
            // MathUtils.random(-3, 3) returns an integer, so each coin starts on a 50-unit grid
            // within 150 units of the screen centre on each axis.
            coin.setPosition(midx + MathUtils.random(-3, 3) * 50,
                    midy + MathUtils.random(-3, 3) * 50);
            group.addActor(coin);

            coin.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn),
                    Actions.delay(0.5f),
                    Actions.moveTo(x, y, 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            coin.remove();
                            SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                            // only the blur is left once the last coin has arrived
                            if (group.getChildren().size == 1) {
                                group.remove();
                                PlayerData.addCoins(coinCount);
                                PlayerData.save();
                                coinCounter.setCount(PlayerData.getCoins());
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Animates one earned star over its grey placeholder at (x, y). The star starts invisible at
     * twelve times its size, waits for delay, then fades in and bounces down to normal size.
     */
    private void showWinStar(final float x, final float y, final float delay, float angle) {
        final Actor star = new SkinImage((GameAssets.getDialogScreenPak()).findRegion("win_star_star"));
        star.setTouchable(Touchable.disabled);
        star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
        star.rotateBy(angle);
        star.setPosition(x + 37, y + 11);
        star.setColor(1, 1, 1, 0);
        star.setScale(12, 12);
        content.addActor(star);

        star.addAction(Actions.sequence(Actions.delay(delay),
                Actions.parallel(Actions.alpha(1, 0.2f),
                        Actions.scaleTo(1, 1, 0.4f, Interpolation.bounceOut)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Select);
                        // Only stars with a nonzero delay fly a coin, so the first star earns
                        // none. With three stars, the stars at 0.4 and 0.8 seconds fly two coins,
                        // which matches pendingCoins of 20.
                        if (delay > 0) {
                            coins++;
                            flyCoinToCounter(x + 20, y + 20);
                        }
                        // The glow effect and the lion image are placed with fixed offsets from
                        // the grey star position (x, y).
                        EffectActor effect = new EffectActor("effects/win_star_bg2.xml", GameAssets.getPlayScreenPak());
                        effect.setPosition(x + 56, y + 63);
                        content.addActor(effect);
                        effect.startEffect();

                        final Actor lion = new SkinImage((GameAssets.getDialogScreenPak()).findRegion("win_star_lion"));
                        lion.setPosition(x + 36, y + 61);
                        lion.setColor(1, 1, 1, 0);
                        lion.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(1, 0.3f)));
                        content.addActor(lion);
                    }
                })));

    }

    /**
     * The grey placeholders fade in after delay. They stay under the earned stars, which are added
     * later at fixed offsets from them.
     */
    private void showGreyStar(float x, float y, final float delay, float angle) {
        Actor star = new SkinImage((GameAssets.getDialogScreenPak()).findRegion("win_star_grey"));
        star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);
        star.rotateBy(angle);
        star.setPosition(x, y);
        star.setColor(1, 1, 1, 0);

        content.addActor(star);
        star.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(1, 0.2f)));
    }

    /**
     * Adds the best-score and current-score rows. Each value label sits 3 units below its caption
     * at the same x.
     */
    private void showScores() {
        LanguageManager lang = LanguageManager.getInstance();
        TextLabel title = new TextLabel(lang.translate("best"), "fntScore");
        title.setPosition(panel.getX() + 199, panel.getY() + 150);
        title.setFontScale(LanguageManager.getInstance().getScale("win_text"));
        content.addActor(title);

        TextLabel bestScoreLabel = new TextLabel("" + bestScore, "dialog_text");
        bestScoreLabel.setFontScale(0.85f);
        bestScoreLabel.setPosition(panel.getX() + 310, title.getY() - 3);
        content.addActor(bestScoreLabel);

        title = new TextLabel(lang.translate("win_score"), "fntScore");
        title.setFontScale(LanguageManager.getInstance().getScale("win_text"));

        title.setPosition(panel.getX() + 199, panel.getY() + 200);
        content.addActor(title);

        // This label starts at 0 and is updated by act on every frame of the count-up.
        scoreLabel = new TextLabel("0", "dialog_text");
        scoreLabel.setFontScale(0.85f);
        scoreLabel.setPosition(panel.getX() + 310, title.getY() - 3);
        content.addActor(scoreLabel);
    }


    private void showRatingPrompt() {
        RateDialog ratePopup = new RateDialog();
        ratePopup.setCloseListener(new Callback() {
            @Override
            public void invoke() {
                // The balance is reread when the rating dialog closes, in case coins changed while
                // it was open.
                coins = PlayerData.getCoins();
            }
        });
        addActor(ratePopup);
    }

    @Override
    protected void onActivated() {
        // The count-up in act starts only here, after the intro animation has finished.
        animState = SceneState.IncreasePoint;
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.Firework);
        chest.addAction(Actions.sequence(Actions.moveBy(0, -70, 0.2f, Interpolation.bounceIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        final EffectActor fire_beam = new EffectActor("effects/gold_box_smoke.xml", GameAssets.getDialogScreenPak());
                        fire_beam.setPosition(chest.getX() + chest.getWidth() / 2, chest.getY() + 30);
                        content.addActor(fire_beam);
                        fire_beam.startEffect();

                    }
                })));

        // The chest grants 50 coins through rewardCoins when the showDirectSmartWall callback
        // runs. It becomes untouchable right after the first tap, whether or not that callback
        // ever fires.
        chest.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {


                SceneManager.getInstance().getGame().showDirectSmartWall(new Callback() {
                    @Override
                    public void invoke() {
                        SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                        Vector2 counterPos = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                        rewardCoins(counterPos.x, counterPos.y, 50);

                        SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "win_chest_50");
                    }
                });
                chest.setTouchable(Touchable.disabled);
            }
        }));
        // Each win adds one to this counter and saves it. watchCount keeps the value from before
        // the increment.
        final int watchCount = PlayerData.getInt("countWatchVideoFor100Coins", 0);
        PlayerData.putInt("countWatchVideoFor100Coins", watchCount + 1);
        PlayerData.save();

        SceneManager.getInstance().getGame().requestRewardInterstitial(new Callback() {
            @Override
            public void invoke() {
                // The video offer appears only when at least 15 wins were counted before this one
                // and the app has been launched at least 3 times. For example, the 16th counted
                // win has watchCount 15. Showing the offer resets the counter to 0.
                if (watchCount >= 15 && PlayerData.getInt("launch_count") >= 3) {
                    rateEligible = true;
                    PlayerData.putInt("countWatchVideoFor100Coins", 0);
                    PlayerData.save();
                    VideoRewardDialog dialog = new VideoRewardDialog(new Callback() {
                        @Override
                        public void invoke() {
                            SceneManager.getInstance().getGame().showRewardInterstitialAd(new RewardCallback() {
                                @Override
                                public void onRewarded() {

                                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                                    Vector2 counterPos = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                                    rewardCoins(counterPos.x, counterPos.y, 100);
                                    // The video button may already have been removed. It is
                                    // removed and nulled only after the slide-out finishes.
                                    if (videoButton != null) {
                                        // The button is nulled only in the slide-out callback, so
                                        // a second reward before that finishes could start another
                                        // slide-out on the same button.
                                        UiFactory.animateSlideOutRight(videoButton, Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoButton.remove();
                                                videoButton = null;
                                            }
                                        }));
                                    }
                                }

                                @Override
                                public void onClosed() {

                                }
                            });
                        }
                    });
                    addActor(dialog);
                }
            }
        });
    }

    @Override
    protected void startIntro() {
        UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                onActivated();
            }
        }));
    }

    /**
     * While the state is IncreasePoint, each frame adds 17% of the remaining gap, but never less
     * than 30. From 0 to 1000 the steps are 170, 141 and so on until the next step would reach the
     * target, which snaps the display to the target and ends the count-up.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (animState == SceneState.IncreasePoint) {
            int plus = (int) ((targetScore - displayedScore) * 0.17);
            if (plus < 30) plus = 30;

            if (displayedScore + plus < targetScore) {
                displayedScore += plus;
            } else {
                displayedScore = targetScore;
                animState = SceneState.Active;
                // bestScore still holds the previous best here, because buildUi saves the new best
                // to PlayerData and not to this field. Mode id 1 never shows the badge.
                if (targetScore > bestScore && levelId != 1) {
                    Actor newRecord = new SkinImage(GameAssets.getDialogScreenPak().findRegion("new_high_score"));
                    newRecord.setTouchable(Touchable.disabled);

                    newRecord.setPosition(491, 578);
                    newRecord.setScale(4f);
                    newRecord.setColor(1, 1, 1, 0);
                    content.addActor(newRecord);

                    // The badge waits 2.5 seconds, fades in at four times its size, then bounces
                    // down to its normal size.
                    newRecord.addAction(Actions.sequence(Actions.delay(2.5f),
                            Actions.alpha(1, 0.2f),
                            Actions.scaleTo(1, 1, 0.5f, Interpolation.bounceOut),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.MakeSpecial);
                                }
                            })));
                }

                // The stars come in at 0, 0.4 and 0.8 seconds. They use the same positions as the
                // grey stars from buildUi, so each lands on its placeholder.
                if (starCount >= 1) {
                    showWinStar(panel.getX() + 51, panel.getY() + 248 + 50, 0, 0);
                }
                if (starCount >= 2) {
                    showWinStar(panel.getX() + 192, panel.getY() + 269 + 50, 0.4f, 0);
                }
                if (starCount >= 3) {
                    showWinStar(panel.getX() + 330, panel.getY() + 248 + 50, 0.8f, 0);
                }
                addAction(Actions.sequence(Actions.delay(2),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The rating prompt is skipped once it has been shown 20 times.
                                // When rating is not forced, it is also skipped if the player
                                // opted out, if the video offer was shown, or if the level is
                                // neither 12 nor a multiple of 10 above 10. For example, level 20
                                // with no opt-out shows it and raises the count.
                                if (!PlayerData.isRateForced() && (PlayerData.getBoolean("dontshowagain")
                                        || levelInfo.levelNumber != 12 && (levelInfo.levelNumber % 10 != 0 || levelInfo.levelNumber <= 10)
                                        || rateEligible)
                                        || PlayerData.getInt("ShowRateCount", 0) >= 20) {
                                    if (shareGroup == null && (levelInfo.levelNumber == 3 || levelInfo.levelNumber == 10 || levelInfo.levelNumber == 30)) {
                                        PlayerData.getBoolean("ShareFBWinClick");

                                    }
                                } else {
                                    PlayerData.putInt("ShowRateCount", PlayerData.getInt("ShowRateCount", 0) + 1);
                                    PlayerData.save();
                                    showRatingPrompt();
                                }
                            }
                        })));
            }
            scoreLabel.setText("" + displayedScore);
        }
    }

    @Override
    protected void playAction(RunnableAction action) {
        // The base action runs first, then any star coins still in flight are paid at once, so
        // leaving early loses none of them.
        super.playAction(action);

        if (pendingCoins > 0) {
            PlayerData.addCoins(pendingCoins);
            PlayerData.save();
            pendingCoins = 0;
        }
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        content.setVisible(false);

        levelInfo = gameScreen.getLevel();
        // levelId is the numeric id of the level's mode and is used in every PlayerData key below.
        levelId = Level.Mode.toId(levelInfo.mode);

        gameScreen.getHeight();
        content.getY();

        coins = PlayerData.getCoins();
        panel = UiFactory.createWinPanel();
        panel.setPosition(77, 106);
        content.addActor(panel);
        TextLabel title = new TextLabel(LanguageManager.getInstance().translate("dlg_title_win"), "fntTitle");
        title.setWidth(panel.getWidth() - 20);
        title.setFontScale(LanguageManager.getInstance().getScale("title_ask_exit"));
        title.setPosition(panel.getX() + 10, panel.getY() + panel.getHeight() - 90);
        title.setAlignment(Align.center);
        content.addActor(title);

        Actor model = new SkinImage(GameAssets.getDialogScreenPak().findRegion("model_win"));
        model.setPosition(panel.getX() + (panel.getWidth() - model.getWidth()) / 2, panel.getY() + panel.getHeight() - 10);
        // The model is inserted before the panel, so it is drawn behind it while it sits on the
        // panel's top edge.
        content.addActorBefore(panel, model);

        Group modelCoverGroup = new Group();
        content.addActorBefore(model, modelCoverGroup);

        AtlasRegion coverRegion = GameAssets.getDialogScreenPak().findRegion("fail_cover_left");

        Actor modelCoverLeft = new TexturedActor(coverRegion);
        modelCoverGroup.addActor(modelCoverLeft);


        // A horizontally flipped copy of the left cover forms the right half, and the group is
        // sized to both halves side by side.
        TextureRegion flippedCoverRegion = new TextureRegion(coverRegion);
        flippedCoverRegion.flip(true, false);

        Actor modelCoverRight = new TexturedActor(flippedCoverRegion);
        modelCoverRight.setPosition(modelCoverLeft.getWidth(), 0);
        modelCoverGroup.addActor(modelCoverRight);

        modelCoverGroup.setSize(modelCoverLeft.getWidth() * 2, modelCoverLeft.getHeight());
        modelCoverGroup.setOrigin(Align.top);
        modelCoverGroup.setPosition(panel.getX() + (panel.getWidth() - modelCoverGroup.getWidth()) / 2, panel.getY() + panel.getHeight() - modelCoverGroup.getHeight() + 20);
        // toBack moves the cover group to the first position in content, so it is drawn behind the
        // model and the panel.
        modelCoverGroup.toBack();

        scoreBg = new TexturedActor((GameAssets.getDialogScreenPak()).findRegion("win_score_bg"));
        scoreBg.setPosition(panel.getX() + 113, panel.getY() + 140);
        content.addActor(scoreBg);

        chest = new ButtonActor((GameAssets.getDialogScreenPak()).findRegion("chest"));
        chest.setPosition(panel.getX() + 45, scoreBg.getY() - 5 + 60);
        content.addActor(chest);

        videoButton = new FreeCoinPanel();
        videoButton.setPosition(panel.getX(), panel.getY() + 17);
        content.addActor(videoButton);
        videoButton.setCallback(new Callback() {
            @Override
            public void invoke() {
                // The win counter for the video offer is reset here as well, so claiming from this
                // button restarts the count toward the 15-win offer in onActivated.
                PlayerData.putInt("countWatchVideoFor100Coins", 0);
                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                Vector2 counterPos = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                rewardCoins(counterPos.x, counterPos.y, 100);
                if (videoButton != null) {
                    videoButton.fadeOut();
                }
            }
        });

        // targetScore is this run's score. bestScore is the stored best, read from the per-mode
        // store or the per-level store according to isLevelMode, and it keeps the old value even
        // after a higher score is saved below.
        bestScore = 0;
        targetScore = gameScreen.getScore();

        if (!PlayerData.isLevelMode(levelId)) {
            bestScore = PlayerData.getBestScore(levelId);
        } else {
            bestScore = PlayerData.getLevelBestScore(levelId, levelInfo.levelNumber);
        }

        if (targetScore > bestScore) {
            if (!PlayerData.isLevelMode(levelId)) {
                PlayerData.setBestScore(levelId, targetScore);
            } else {
                PlayerData.setLevelBestScore(levelId, levelInfo.levelNumber, targetScore);
            }
        }

        // Reaching the level's star3 threshold gives three stars, reaching star2 gives two, and
        // any other win gives one, so starCount is never below 1.
        int score = targetScore;
        if (score >= levelInfo.star3) {
            starCount = 3;
        } else if (score >= levelInfo.star2) {
            starCount = 2;
        } else {
            starCount = 1;
        }
        if (starCount >= 3) {
            // A perfect score needs a nonzero previous best that this score beats, and a score
            // more than 9% above star3. For example, with star3 10000 the score
            // must exceed 10900.
            if (bestScore > 0 && score > bestScore) {
                if (score > (levelInfo.star3 * 1.09)) {
                    perfectScore = true;
                }
            }
        }

        boolean isActiveNextLevel = false;
        // The unlock flag key joins the mode id and the next level number: mode 2, level 7 gives
        // "2_Active8". isActiveNextLevel is true only on the win that first unlocks it.
        if (!PlayerData.getBoolean(levelId + "_Active" + (levelInfo.levelNumber + 1))) {
            PlayerData.putBoolean(levelId + "_Active" + (levelInfo.levelNumber + 1), true);
            SceneManager.getInstance().getGame().setUserProperty("Level_" + levelId, "" + (levelInfo.levelNumber + 1));
            isActiveNextLevel = true;
        }

        int previousStar = PlayerData.getStars(levelId, (levelInfo.levelNumber));
        // Stored stars only ever go up, so replaying for fewer stars keeps the earlier result.
        if (previousStar < starCount) {
            PlayerData.setStars(levelId, levelInfo.levelNumber, starCount);
        }

        // One star gives 0 coins, two give 10 and three give 20, one 10-coin flight for each star
        // after the first.
        pendingCoins = (starCount - 1) * 10;

        // The fail count is read before it is reset, so the analytics calls below report the
        // failures that came before this win.
        final int fail = PlayerData.getInt(levelId + "_Fail" + levelInfo.levelNumber, 0);
        PlayerData.putInt(levelId + "_Fail" + levelInfo.levelNumber, 0);
        PlayerData.putInt("extra_move_" + levelInfo.levelNumber, 0);
        PlayerData.clearLevelState(levelInfo.levelNumber);
        PlayerData.save();

        if (PlayerData.isLevelMode(levelId)) {
            // Per-level stats are recorded only for levels with at least 5 moves. The summary
            // event always uses the stored best score and stars, which already include this win.
            if (levelInfo.moves >= 5) {
                SceneManager.getInstance().getGame().recordLevelStats(levelId, levelInfo.levelNumber, targetScore, starCount, fail, levelInfo.moves);
            }
            SceneManager.getInstance().getGame().onFiveValueEvent(PlayerData.getLevelBestScore(levelId, levelInfo.levelNumber), levelInfo.levelNumber,
                    isActiveNextLevel, PlayerData.getStars(levelId, levelInfo.levelNumber), levelId);
        } else {

            SceneManager.getInstance().getGame().sendQuadEvent(levelInfo.levelNumber, levelId, targetScore, fail);
            SceneManager.getInstance().getGame().onThreeIntEvent(levelId,
                    PlayerData.getBestScore(levelId),
                    PlayerData.getModeStat(levelId));

        }

        // The total is summed after this level's stars have been stored, so it includes any
        // improvement from this win.
        int total_levels = PlayerData.getLevelCount(levelId);
        int totalStars = 0;
        for (int j = 1; j <= total_levels; j++) {
            totalStars += PlayerData.getStars(levelId, j);
        }
        SceneManager.getInstance().getGame().onStageEvent(totalStars, levelId);

        showScores();
        // coinCounter is created here, before onActivated or any coin flight reads its position or
        // count.
        coinCounter = new CoinBalanceDisplay();
        coinCounter.setPosition(20, panel.getY() + panel.getHeight() + 75 + 2);
        content.addActor(coinCounter);

        ButtonActor btnQuit = UiFactory.createWoodButtonWithImage(GameAssets.getDialogScreenPak().findRegion("home_gray_icon"));
        btnQuit.setPosition(panel.getX() + 5, 19);
        content.addActor(btnQuit);
        btnQuit.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Navigation runs only after playAction's animation, which also pays any pending
                // star coins first.
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                    }
                }));
            }
        }));

        ButtonActor btnPlay = UiFactory.createWoodButtonWithImage(GameAssets.getDialogScreenPak().findRegion("replay_gray_icon"));
        btnPlay.setPosition(btnQuit.getX() + 146, 19);
        content.addActor(btnPlay);
        btnPlay.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        PlayerData.setCurrentLevel(Level.Mode.toId(levelInfo.mode), levelInfo.levelNumber);
                        PlayerData.save();
                        gameScreen.startLevel();
                    }
                }));
                // showSmartWall is called as soon as the button is tapped, while the restart waits
                // for the closing animation.
                SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(levelInfo.mode));
            }
        }));

        ButtonActor btnNext = UiFactory.createWoodLabelButton(GameAssets.getDialogScreenPak().findRegion("next_icon"),
                LanguageManager.getInstance().translate("next"),
                LanguageManager.getInstance().getScale("win_next"));

        btnNext.setPosition(panel.getX() + panel.getWidth() - btnNext.getWidth() - 5, btnQuit.getY());
        content.addActor(btnNext);
        btnNext.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {

                // On the mode's last level there is no next level to start, so a three-second
                // message is shown, then the level screen, and the method returns without closing
                // this dialog.
                if (levelInfo.levelNumber == PlayerData.getLevelCount(levelId)) {
                    if (levelId == 3) {
                        ProblemGameDialog problemGameDialog = new ProblemGameDialog(LanguageManager.getInstance().translate("problem_game_level"), 160, btnNext.getY() + 100);
                        problemGameDialog.showAfterDelay();
                        problemGameDialog.setCloseCallback(new Callback() {
                            @Override
                            public void invoke() {
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        });
                        addActor(problemGameDialog);
                    } else {
                        ProblemGameDialog problemGameDialog = new ProblemGameDialog(LanguageManager.getInstance().translate("problem_game_level"), 160, btnNext.getY() + 100);
                        problemGameDialog.showAfterDelay();
                        problemGameDialog.setCloseCallback(new Callback() {
                            @Override
                            public void invoke() {
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        });
                        addActor(problemGameDialog);
                    }


                    return;
                }
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        // The saved current level becomes the next level number, and IsNextLevel
                        // is set to true before the play screen restarts.
                        PlayerData.setCurrentLevel(Level.Mode.toId(levelInfo.mode), levelInfo.levelNumber + 1);
                        PlayerData.putBoolean("IsNextLevel", true);
                        PlayerData.save();
                        gameScreen.startLevel();
                    }
                }));

                SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(levelInfo.mode));
            }
        }));

        showGreyStar(panel.getX() + 51, panel.getY() + 248 + 50, 0, 0);
        showGreyStar(panel.getX() + 192, panel.getY() + 269 + 50, 0, 0);
        showGreyStar(panel.getX() + 330, panel.getY() + 248 + 50, 0, 0);

        PlayerData.markLevelWon(Level.Mode.toId(levelInfo.mode), levelInfo.levelNumber);
        PlayerData.save();

        // A finish event is logged only for levels 1, 2, 5, 10 and 15 and for every 20th level.
        // For example, level 40 logs "wfinishlevel40".
        if ((levelInfo.levelNumber == 1)
                || (levelInfo.levelNumber == 2)
                || (levelInfo.levelNumber == 5)
                || (levelInfo.levelNumber == 10)
                || (levelInfo.levelNumber == 15)
                || (levelInfo.levelNumber % 20 == 0)) {
            SceneManager.getInstance().getGame().logEventWithParam("wfinishlevel" + levelInfo.levelNumber, "mode" + levelId, "Level_" + levelInfo.levelNumber);
        }
    }

    @Override
    protected void onClosing() {
        // When the dialog closes, the level screen is shown if a play screen was given.
        if (gameScreen != null) {
            SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
        }
    }
}
