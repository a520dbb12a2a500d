/*
 * A lucky-wheel screen laid out by buildScreen, which must run once the group is on a stage
 * because it reads the stage width. Clicking the spin button or the wheel center runs one shared
 * action that charges 70 coins on every spin after the first, then calls spin. spin draws a prize,
 * rotates the wheel and, when it stops, adds a next button, may offer a video reward through
 * showRewardIcon, and credits the prize in showReward. The flags firstSpin, canCollect and
 * adWatched carry state between these steps and the ad callbacks. Leaving through the shown
 * buttons calls remove, which unloads the wheel atlas.
 */
package app.game.actors;

import app.dialog.ProblemGameDialog;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.cyrira.jewelsblock.JewelsGame;
import game.level.PlayerData;

import java.util.ArrayList;

public class SpinWheelScreen extends Group {
    Image wheelBonus;
    ButtonActor spinButton;
    Image arrowImage;
    TexturedActor blurBackground;
    ButtonActor handHint;
    SkinImage dimOverlay;
    /**
     * Stays true until the first spin action runs; while true, the spin costs nothing.
     */
    boolean firstSpin = true;
    boolean spinEnabled = true;
    TextLabel dailyTitle;
    SkinImage failTitle;
    ButtonActor centerCircle;
    CoinBalanceDisplay coinBar;

    ButtonActor levelButton;
    float wheelY = 0;
    /**
     * Set in spin: the coin value (10 to 40) for a coin slot, otherwise 1. Read by showReward and
     * the reward listener.
     */
    int rewardAmount;
    ProblemGameDialog loadingIndicator;
    /**
     * The slot name chosen by spin, with the four coin values collapsed to Coin.
     */
    String rewardType;
    Group rewardPanel;
    ButtonActor playButton;
    ButtonActor rewardIcon;
    boolean canCollect = true;
    /**
     * Set when the video icon is clicked; both the spin finish handler and showRewardIcon stop
     * offering the video once it is true.
     */
    boolean adWatched = false;
    ButtonActor nextButton;
    TextureAtlas atlas;

    /**
     * Shows playButton and puts the video reward icon in the left slot next to it, only while the
     * reward can still be collected and no ad has been started.
     */
    private void showRewardIcon() {
        if (canCollect && !adWatched) {
            playButton.setVisible(true);

            // Coin, and any type not matched below, keeps the coin icon and the Coin counter;
            // ThunderH maps to the Thunder counter.
            String iconName = "coin";
            String itemName = "Coin";
            if (rewardType.equals("Boom")) {
                iconName = "bomb";
                itemName = "Boom";
            } else if (rewardType.equals("ThunderV")) {
                iconName = "thunderv";
                itemName = "ThunderV";
            } else if (rewardType.equals("ThunderH")) {
                iconName = "thunder";
                itemName = "Thunder";
            } else if (rewardType.equals("Hammer")) {
                iconName = "collect_fruit";
                itemName = "Hammer";
            } else if (rewardType.equals("Color")) {
                iconName = "harvest";
                itemName = "Color";
            }

            rewardIcon = UiFactory.createVideoButtonWithLabel(iconName, 2);

            // x splits the remaining width into three equal gaps. If getStage().getWidth() is 800 and the
            // button is 200 wide, x is 133.3, this icon sits at 133.3 and playButton at 466.7.
            float x = (getStage().getWidth() - playButton.getWidth() * 2) / 3;
            rewardIcon.setPosition(
                    x,
                    playButton.getY());

            // The video flow gets the counter name chosen above, so the ad reward goes to the same
            // counter that showReward credited.
            rewardIcon.setClickAction(Actions.run(new SpinRewardAdRunnable(this, itemName)));

            addActor(rewardIcon);
        }
    }

    /**
     * Rebuilds the result panel just under the title, credits the prize to its counter at once,
     * then stops the hand hint.
     */
    private void showReward() {
        // Dropping the old panel first leaves only one result panel if this runs again.
        if (rewardPanel != null) {
            rewardPanel.remove();
            rewardPanel = null;
        }

        rewardPanel = new Group();
        rewardPanel.setY(dailyTitle.getY() - 20);
        addActor(rewardPanel);

        TextLabel youGot = new TextLabel(LanguageManager.getInstance().translate("you_got") + " +" + rewardAmount, "fntTitle");
        youGot.setAlignment(Align.left);
        youGot.setWrapWidth(240);

        youGot.setPosition(dailyTitle.getX() + 10, 22);
        youGot.setFontSize(LanguageManager.getInstance().getScale("reward_result_title"));

        rewardPanel.addActor(youGot);

        String iconName = "coin";
        String itemName = "Coin";
        if (rewardType.equals("Boom")) {
            iconName = "bomb";
            itemName = "Boom";
        } else if (rewardType.equals("ThunderV")) {
            iconName = "thunderv";
            itemName = "ThunderV";
        } else if (rewardType.equals("ThunderH")) {
            iconName = "thunder";
            itemName = "Thunder";
        } else if (rewardType.equals("Color")) {
            iconName = "harvest";
            itemName = "Color";
        } else if (rewardType.equals("Hammer")) {
            iconName = "collect_fruit";
            itemName = "Hammer";
        }

        // Credits and saves right away; for example, a 30 slot adds 30 to Coin and a Hammer slot
        // adds 1 to Hammer.
        int rewardCount = PlayerData.getInt(itemName);
        PlayerData.putInt(itemName, rewardCount + rewardAmount);
        PlayerData.save();
        coinBar.setCount(PlayerData.getCoins());

        Actor iconActor = new SkinImage(GameAssets.getDialogScreenPak().findRegion(iconName));
        iconActor.setOrigin(iconActor.getWidth() / 2, iconActor.getHeight() / 2);
        // The icon follows the label's measured text width with a gap of 10.
        iconActor.setX(youGot.getX() + youGot.getTextWidth() + 10);
        // The coin icon sits 5 higher than the other icons.
        if (iconName.equals("coin")) {
            iconActor.setY(25);
        } else {
            iconActor.setY(20);
        }
        rewardPanel.addActor(iconActor);

        handHint.clearBusy();
    }

    /**
     * Builds the click action shared by spinButton and centerCircle.
     */
    private RunnableAction createSpinAction(final boolean playMusic) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null) {
                    loadingIndicator.remove();
                    loadingIndicator = null;
                }
                spinButton.setVisible(false);

                // With fewer than 70 coins the run stops here, after spinButton.setVisible(false) has
                // already run and before anything spins.
                if (!firstSpin) {
                    if (
                            PlayerData.getCoins() < 70) {
                        if (loadingIndicator != null) {
                            loadingIndicator.remove();
                            loadingIndicator = null;
                        }
                        return;
                    }
                    // From the second run on, 70 coins are deducted and saved before the wheel
                    // moves.
                    PlayerData.addCoins(-70);
                    PlayerData.save();

                    TextLabel minus = new TextLabel("-7 " +
                            LanguageManager.getInstance().translate("coins"),
                            "dialog_text");
                    minus.setFontSize(0.8f);
                    minus.setPosition(spinButton.getX() + 15, spinButton.getY());
                    UiFactory.animateLabelSlideIn(minus, 0.7f, 100f);
                    addActor(minus);
                    coinBar.setCount(PlayerData.getCoins());
                }

                handHint.setVisible(false);
                // Disabling both controls blocks new clicks while the wheel turns.
                centerCircle.setTouchable(Touchable.disabled);
                spinButton.setTouchable(Touchable.disabled);
                // Resets the rotation before spin, so rotateBy starts from 0.
                wheelBonus.setRotation(0);
                spin();
                if (dimOverlay != null) {
                    dimOverlay.setVisible(false);
                }
                if (firstSpin) {
                    spinButton.setVisible(false);
                }
                // Any later run of this action goes through the charged branch above.
                firstSpin = false;
            }
        });
    }

    /**
     * Both setRotation(0) calls come before targetAngle is applied, so each spin is measured from the same
     * starting value.
     */
    private void spin() {
        wheelBonus.setRotation(0);
        SoundManager.getInstance().playSound(SoundManager.SoundEffect.DailyReward);
        // The draw pool weights prizes by repetition: 30 and 20 each appear 3 times out of 13, so
        // slots 4 and 6 each come up with chance 3/13.
        String[] items = new String[]{"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};

        // pick the reward, then map it to its slot on the wheel
        int resultIndex = MathUtils.random(0, 12);
        // The eight wheel slots in order; the loop maps the drawn value to its first matching
        // slot.
        String[] showItems = new String[]{"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom"};

        for (int i = 0; i < 8; i++) {
            if (showItems[i].equals(items[resultIndex])) {
                resultIndex = i;
                break;
            }
        }

        // 4 to 8 full turns are added for the animation; they do not change where the wheel stops.
        int circle = MathUtils.random(4, 8);
        float frac = 360f / 8f;
        // With frac 45, slot 2 gives 90 plus an offset from random(5, 40), which keeps the result away
        // from the slot's edges.
        float angle = frac * resultIndex + MathUtils.random(5, frac - 5);
        float deadAngle = 360 * circle;
        // A negative total turns the wheel clockwise; for example, slot 2 with offset 20 and 5
        // turns gives -1800 - 110 = -1910.
        float targetAngle = -deadAngle - angle;
        rewardType = showItems[resultIndex];
        // A non-coin slot gives 1 item; a coin slot gives its number, for example 40, and
        // rewardType becomes Coin.
        rewardAmount = 1;
        if (rewardType.equals("10") || rewardType.equals("20") || rewardType.equals("30") || rewardType.equals("40")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }

        // The spin lasts 3 with circleOut easing, then pauses 0.5 before the result handler runs.
        wheelBonus.addAction(
                Actions.sequence(
                        Actions.rotateBy(targetAngle, 3, Interpolation.circleOut),
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);

                                // create next button
                                if (nextButton == null) {
                                    TextureRegion nextIcon = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("next_icon"));
                                    nextButton = UiFactory.createWoodButtonWithImage(nextIcon);
                                    // Placed 10 from the right edge and centered vertically on
                                    // spinButton.
                                    nextButton.setPosition(getWidth() - nextButton.getWidth() - 10, spinButton.getY() + (spinButton.getHeight() - nextButton.getHeight()) / 2);
                                    addActor(nextButton);
                                    nextButton.setClickAction(Actions.run(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    remove();
                                                    SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                                                }
                                            }
                                    ));
                                    spinButton.remove();
                                    // offer the video reward button
                                    if (!adWatched) {
                                        showRewardIcon();
                                    }
                                }
                                // The title is hidden because showReward places its panel relative
                                // to the title's position.
                                dailyTitle.setVisible(false);
                                showReward();
                            }
                        })
                )
        );
    }

    @Override
    public boolean remove() {
        if (((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager().isLoaded("lucky.pak")) {
            ((JewelsGame) Gdx.app.getApplicationListener()).getAssetManager().unload("lucky.pak");
        }
        System.out.println("Lucyk remove");
        return super.remove();
    }

    public void buildScreen() {
        blurBackground = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("blur"));
        blurBackground.setPosition(0, 0);
        // The backdrop has a fixed 800 by 1344 size whatever the stage size.
        blurBackground.setSize(800f, 1344f);
        addActor(blurBackground);

        // Loaded here and unloaded in remove, so every exit path should go through remove.
        atlas = GameAssets.loadPak("lucky.pak");
        SoundManager.getInstance().playForScreen(SoundManager.ScreenType.MenuListLevel, true);
        Actor onCircle = new Image(atlas.findRegion("on_circle"));
        // The wheel frame is centered on the stage at y 200; for example, an 800 stage and a
        // 600-wide frame give x 100.
        onCircle.setPosition((getStage().getWidth() - onCircle.getWidth()) / 2, 200);
        onCircle.setOrigin(onCircle.getWidth() / 2, onCircle.getHeight() / 2);
        addActor(onCircle);

        // titleY puts the title 20 above the top of the wheel frame.
        float titleY = onCircle.getY() + onCircle.getHeight() + 20;

        wheelBonus = new Image(atlas.findRegion("bonus"));
        // Centers the wheel on its frame, nudged 2 left and 1 up.
        wheelBonus.setPosition(
                onCircle.getX() + (onCircle.getWidth() - wheelBonus.getWidth()) / 2 - 2,
                onCircle.getY() + (onCircle.getHeight() - wheelBonus.getHeight()) / 2 + 1
        );
        // A centered origin makes the rotation turn the wheel around its middle.
        wheelBonus.setOrigin(wheelBonus.getWidth() / 2, wheelBonus.getHeight() / 2);
        addActor(wheelBonus);

        centerCircle = new ButtonActor(atlas.findRegion("center_circle"));
        centerCircle.setPosition(
                wheelBonus.getX() + (wheelBonus.getWidth() - centerCircle.getWidth()) / 2,
                wheelBonus.getY() + (wheelBonus.getHeight() - centerCircle.getHeight()) / 2
        );
        addActor(centerCircle);


        spinButton = UiFactory.createWoodLongLabelButton(LanguageManager.getInstance().translate("btn_spin"), 1.0f);
        // Centered under the wheel, 50 below its bottom edge.
        spinButton.setPosition(
                wheelBonus.getX() + (wheelBonus.getWidth() - spinButton.getWidth()) / 2,
                wheelBonus.getY() - spinButton.getHeight() - 50
        );
        addActor(spinButton);


        failTitle = new SkinImage(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        failTitle.setPosition((getStage().getWidth() - failTitle.getWidth()) / 2, titleY);
        addActor(failTitle);

        dailyTitle = new TextLabel(LanguageManager.getInstance().translate("daily_reward"), "fntTitle");
        dailyTitle.setWrapWidth(failTitle.getWidth() - 40);
        dailyTitle.setAlignment(Align.center);
        dailyTitle.setPosition(failTitle.getX() + 20, failTitle.getY() + 20);
        dailyTitle.setFontSize(LanguageManager.getInstance().getScale("reward_title"));
        addActor(dailyTitle);

        handHint = new ButtonActor(atlas.findRegion("hand"));
        handHint.setPosition(
                spinButton.getX() + spinButton.getWidth() / 2 - 5,
                spinButton.getY() + spinButton.getHeight() / 2 - handHint.getHeight() - 10
        );
        // The hand only points at the button, so it passes touches through to the button.
        handHint.setTouchable(Touchable.disabled);
        addActor(handHint);
        handHint.pulse();

        arrowImage = new Image(atlas.findRegion("arrow"));
        arrowImage.setPosition((getStage().getWidth() - arrowImage.getWidth()) / 2, onCircle.getY() + onCircle.getHeight() - arrowImage.getHeight() - 3);
        addActor(arrowImage);

        wheelY = onCircle.getY();

        // One action instance serves both controls, so a click on either runs the same spin.
        RunnableAction action = createSpinAction(false);


        spinButton.setClickAction(action);
        centerCircle.setClickAction(action);

        coinBar = new CoinBalanceDisplay();
        coinBar.setPosition(20, failTitle.getY() + failTitle.getHeight() + 77 - coinBar.getHeight());
        addActor(coinBar);


        TextureRegion nextIcon = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("next_icon"));
        levelButton = UiFactory.createWoodButtonWithImage(nextIcon);
        levelButton.setPosition(
                getStage().getWidth() - levelButton.getWidth() - 10,
                coinBar.getY());
        // Scaling from the bottom-right corner shrinks the button toward the screen edge it is
        // aligned to.
        levelButton.setOrigin(Align.bottomRight);
        levelButton.setScale(0.8f);
        addActor(levelButton);
        levelButton.setClickAction(
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                remove();
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        }
                )
        );

        playButton = UiFactory.createWoodLabelButton(GameAssets.getDialogScreenPak().findRegion("play_icon"), LanguageManager.getInstance().translate("play"), 1.0f);
        // Uses the same three-gap split as showRewardIcon, with playButton in the right slot at 2x
        // plus its width.
        float x = (getStage().getWidth() - playButton.getWidth() * 2) / 3;
        playButton.setPosition(
                x * 2 + playButton.getWidth(),
                wheelBonus.getY() - playButton.getHeight() - 50
        );
        addActor(playButton);
        playButton.setClickAction(
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                remove();
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        }
                )
        );
        // Hidden until showRewardIcon reveals it after the spin.
        playButton.setVisible(false);

        ArrayList<SoundManager.SoundEffect> sounds = new ArrayList<SoundManager.SoundEffect>();
        sounds.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.getInstance().queueSoundList(sounds);
    }
}
