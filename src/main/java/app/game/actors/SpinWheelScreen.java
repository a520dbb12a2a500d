package app.game.actors;

import app.dialog.ProblemGameDialog;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.cyrira.jewelsblock.JewelsGame;
import game.level.PlayerData;

import java.util.ArrayList;

/**
 * Daily spin screen. The wheel shows 8 slots; the first spin is free, and each later spin costs 70
 * coins.
 */
public class SpinWheelScreen extends s2.e_2 {
    u2.e_2 wheelBonus;
    ButtonActor spinButton;
    u2.e_2 arrowImage;
    TexturedActor blurBackground;
    ButtonActor handHint;
    SkinImage dimOverlay;
    boolean firstSpin = true;
    boolean spinEnabled = true;
    TextLabel dailyTitle;
    SkinImage failTitle;
    ButtonActor centerCircle;
    CoinCounter2 coinBar;

    ButtonActor levelButton;
    float wheelY = 0;
    int rewardAmount;
    ProblemGameDialog loadingIndicator;
    String rewardType;
    s2.e_2 rewardPanel;
    ButtonActor playButton;
    ButtonActor rewardIcon;
    boolean canCollect = true;
    boolean adWatched = false;
    ButtonActor nextButton;
    b2.n_2 atlas;

    /**
     * Offered only while canCollect is true and no ad has been started. rewardType is already
     * "Coin" for number slots, so those fall through to the coin defaults.
     */
    private void showRewardIcon() {
        if (canCollect && !adWatched) {
            playButton.v0(true);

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

            // x splits the remaining width into three equal gaps. If F().f0() is 800 and the
            // button is 200 wide, x is 133.3, this icon sits at 133.3 and playButton at 466.7.
            float x = (F().f0() - playButton.I() * 2) / 3;
            rewardIcon.m0(
                    x,
                    playButton.L());

            rewardIcon.setClickAction(t2.a_2.w(new SpinRewardAdRunnable(this, itemName)));

            F0(rewardIcon);
        }
    }

    /**
     * Each call credits rewardAmount to the item's stored count and saves right away, so every
     * call grants the reward again. Any earlier panel is removed first.
     */
    private void showReward() {
        if (rewardPanel != null) {
            rewardPanel.Z();
            rewardPanel = null;
        }

        rewardPanel = new s2.e_2();
        rewardPanel.y0(dailyTitle.L() - 20);
        F0(rewardPanel);

        TextLabel youGot = new TextLabel(LanguageManager.getInstance().translate("you_got") + " +" + rewardAmount, "fntTitle");
        youGot.setAlignment(8);
        youGot.setWrapWidth(240);

        youGot.m0(dailyTitle.J() + 10, 22);
        youGot.setTextScale(LanguageManager.getInstance().getScale("reward_result_title"));

        rewardPanel.F0(youGot);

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

        // Coins use the item name "Coin" here, and coinBar is then refreshed from
        // PlayerData.getCoins().
        int rewardCount = PlayerData.getRewardCount(itemName);
        PlayerData.setRewardCount(itemName, rewardCount + rewardAmount);
        PlayerData.save();
        coinBar.setCount(PlayerData.getCoins());

        s2.b_2 iconActor = new SkinImage(GameAssets.getDialogScreenPak().j(iconName));
        iconActor.j0(iconActor.I() / 2, iconActor.x() / 2);
        iconActor.x0(youGot.J() + youGot.getTextWidth() + 10);
        // Coin icons sit 5 higher than the other items.
        if (iconName.equals("coin")) {
            iconActor.y0(25);
        } else {
            iconActor.y0(20);
        }
        rewardPanel.F0(iconActor);

        handHint.clearBusy();
    }

    /**
     * A single action is built here and shared by spinButton and centerCircle, so both follow the
     * same free or paid rules.
     */
    private t2.l_2 createSpinEndAction(final boolean playMusic) {
        return t2.a_2.w(new Runnable() {
            @Override
            public void run() {
                if (loadingIndicator != null) {
                    loadingIndicator.Z();
                    loadingIndicator = null;
                }
                spinButton.v0(false);

                // With fewer than 70 coins the run stops here, after spinButton.v0(false) has
                // already run and before anything spins.
                if (!firstSpin) {
                    if (
                            PlayerData.getCoins() < 70) {
                        if (loadingIndicator != null) {
                            loadingIndicator.Z();
                            loadingIndicator = null;
                        }
                        return;
                    }
                    PlayerData.addCoins(-70);
                    PlayerData.save();

                    TextLabel minus = new TextLabel("-7 " +
                            LanguageManager.getInstance().translate("coins"),
                            "dialog_text");
                    minus.setFontSize(0.8f);
                    minus.m0(spinButton.J() + 15, spinButton.L());
                    UiFactory.animateLabelSlideIn(minus, 0.7f, 100f);
                    F0(minus);
                    coinBar.setCount(PlayerData.getCoins());
                }

                handHint.v0(false);
                centerCircle.t0(s2.i_2.disabled);
                spinButton.t0(s2.i_2.disabled);
                wheelBonus.o0(0);
                spin();
                if (dimOverlay != null) {
                    dimOverlay.v0(false);
                }
                // firstSpin is cleared only after the spin has started, so the next click pays.
                if (firstSpin) {
                    spinButton.v0(false);
                }
                firstSpin = false;
            }
        });
    }

    /**
     * Both o0(0) calls come before targetAngle is applied, so each spin is measured from the same
     * starting value.
     */
    private void spin() {
        wheelBonus.o0(0);
        SoundManager.getInstance().getSound(SoundManager.SoundEffect.DailyReward);
        // 13 entries: "20" and "30" appear three times each and "Hammer" twice. Since the picked
        // index is only used to find a slot, these repeats make those slots more likely to win.
        String[] items = new String[]{"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom", "20", "30", "Hammer", "20", "30"};

        // pick the reward, then map it to its slot on the wheel
        int resultIndex = p2.g_2.n(0, 12);
        String[] showItems = new String[]{"10", "Color", "40", "Hammer", "30", "ThunderH", "20", "Boom"};

        // Every value in items also appears in showItems, so a slot is always found. For example,
        // items[9] = "30" maps to slot 4.
        for (int i = 0; i < 8; i++) {
            if (showItems[i].equals(items[resultIndex])) {
                resultIndex = i;
                break;
            }
        }

        int circle = p2.g_2.n(4, 8);
        float frac = 360f / 8f;
        // With frac 45, slot 2 gives 90 plus an offset from l(5, 40), which keeps the result away
        // from the slot's edges.
        float angle = frac * resultIndex + p2.g_2.l(5, frac - 5);
        float deadAngle = 360 * circle;
        // The angle is negative: whole turns first, then the slot angle. With circle 5, slot 2 and
        // offset 20 it is -(1800 + 110) = -1910.
        float targetAngle = -deadAngle - angle;
        rewardType = showItems[resultIndex];
        // Item slots give 1. Number slots give their own value as coins, e.g. "40" gives 40 with
        // rewardType "Coin".
        rewardAmount = 1;
        if (rewardType.equals("10") || rewardType.equals("20") || rewardType.equals("30") || rewardType.equals("40")) {
            rewardAmount = Integer.parseInt(rewardType);
            rewardType = "Coin";
        }

        wheelBonus.j(
                t2.a_2.F(
                        t2.a_2.s(targetAngle, 3, p2.f_2.I),
                        t2.a_2.e(0.5f),
                        t2.a_2.w(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().getSound(SoundManager.SoundEffect.GetCoin);

                                // create next button
                                if (nextButton == null) {
                                    b2.o_2 nextIcon = new b2.o_2(GameAssets.getDialogScreenPak().j("next_icon"));
                                    nextButton = UiFactory.createWoodButtonWithImage(nextIcon);
                                    nextButton.m0(I() - nextButton.I() - 10, spinButton.L() + (spinButton.x() - nextButton.x()) / 2);
                                    F0(nextButton);
                                    nextButton.setClickAction(t2.a_2.w(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Z();
                                                    SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                                                }
                                            }
                                    ));
                                    spinButton.Z();
                                    // offer the video reward button
                                    if (!adWatched) {
                                        showRewardIcon();
                                    }
                                }
                                dailyTitle.v0(false);
                                showReward();
                            }
                        })
                )
        );
    }

    @Override
    public boolean Z() {
        // Unloads the pack that buildScreen loads, but only when it is still loaded.
        if (((JewelsGame) s1.i_2.a.r()).getStage().isLoaded("lucky.pak")) {
            ((JewelsGame) s1.i_2.a.r()).getStage().unload("lucky.pak");
        }
        System.out.println("Lucyk remove");
        return super.Z();
    }

    public void buildScreen() {
        blurBackground = new TexturedActor(GameAssets.getDialogScreenPak().j("blur"));
        blurBackground.m0(0, 0);
        blurBackground.r0(800f, 1344f);
        F0(blurBackground);

        // Loaded here and unloaded in Z, so every exit path should go through Z.
        atlas = GameAssets.loadPak("lucky.pak");
        SoundManager.getInstance().playForScreen(SoundManager.ScreenType.MenuListLevel, true);
        s2.b_2 onCircle = new u2.e_2(atlas.j("on_circle"));
        onCircle.m0((F().f0() - onCircle.I()) / 2, 200);
        onCircle.j0(onCircle.I() / 2, onCircle.x() / 2);
        F0(onCircle);

        float titleY = onCircle.L() + onCircle.x() + 20;

        wheelBonus = new u2.e_2(atlas.j("bonus"));
        wheelBonus.m0(
                onCircle.J() + (onCircle.I() - wheelBonus.I()) / 2 - 2,
                onCircle.L() + (onCircle.x() - wheelBonus.x()) / 2 + 1
        );
        wheelBonus.j0(wheelBonus.I() / 2, wheelBonus.x() / 2);
        F0(wheelBonus);

        centerCircle = new ButtonActor(atlas.j("center_circle"));
        centerCircle.m0(
                wheelBonus.J() + (wheelBonus.I() - centerCircle.I()) / 2,
                wheelBonus.L() + (wheelBonus.x() - centerCircle.x()) / 2
        );
        F0(centerCircle);


        spinButton = UiFactory.createWoodLongLabelButton(LanguageManager.getInstance().translate("btn_spin"), 1.0f);
        spinButton.m0(
                wheelBonus.J() + (wheelBonus.I() - spinButton.I()) / 2,
                wheelBonus.L() - spinButton.x() - 50
        );
        F0(spinButton);


        failTitle = new SkinImage(GameAssets.getDialogScreenPak().j("fail_title"));
        failTitle.m0((F().f0() - failTitle.I()) / 2, titleY);
        F0(failTitle);

        dailyTitle = new TextLabel(LanguageManager.getInstance().translate("daily_reward"), "fntTitle");
        dailyTitle.setWrapWidth(failTitle.I() - 40);
        dailyTitle.setAlignment(1);
        dailyTitle.m0(failTitle.J() + 20, failTitle.L() + 20);
        dailyTitle.setFontSize(LanguageManager.getInstance().getScale("reward_title"));
        F0(dailyTitle);

        handHint = new ButtonActor(atlas.j("hand"));
        handHint.m0(
                spinButton.J() + spinButton.I() / 2 - 5,
                spinButton.L() + spinButton.x() / 2 - handHint.x() - 10
        );
        handHint.t0(s2.i_2.disabled);
        F0(handHint);
        handHint.pulse();

        arrowImage = new u2.e_2(atlas.j("arrow"));
        arrowImage.m0((F().f0() - arrowImage.I()) / 2, onCircle.L() + onCircle.x() - arrowImage.x() - 3);
        F0(arrowImage);

        wheelY = onCircle.L();

        t2.l_2 action = createSpinEndAction(false);


        spinButton.setClickAction(action);
        centerCircle.setClickAction(action);

        coinBar = new CoinCounter2();
        // The top of coinBar ends 77 above the top of failTitle.
        coinBar.m0(20, failTitle.L() + failTitle.x() + 77 - coinBar.x());
        F0(coinBar);


        b2.o_2 nextIcon = new b2.o_2(GameAssets.getDialogScreenPak().j("next_icon"));
        levelButton = UiFactory.createWoodButtonWithImage(nextIcon);
        levelButton.m0(
                F().f0() - levelButton.I() - 10,
                coinBar.L());
        levelButton.k0(20);
        levelButton.p0(0.8f);
        F0(levelButton);
        levelButton.setClickAction(
                t2.a_2.w(
                        new Runnable() {
                            @Override
                            public void run() {
                                Z();
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        }
                )
        );

        playButton = UiFactory.createWoodLabelButton(GameAssets.getDialogScreenPak().j("play_icon"), LanguageManager.getInstance().translate("play"), 1.0f);
        // Uses the same three-gap split as showRewardIcon, putting playButton after the second
        // gap.
        float x = (F().f0() - playButton.I() * 2) / 3;
        playButton.m0(
                x * 2 + playButton.I(),
                wheelBonus.L() - playButton.x() - 50
        );
        F0(playButton);
        playButton.setClickAction(
                t2.a_2.w(
                        new Runnable() {
                            @Override
                            public void run() {
                                Z();
                                SceneManager.getInstance().showScreen(SceneManager.SceneType.LEVEL);
                            }
                        }
                )
        );
        playButton.v0(false);

        ArrayList<SoundManager.SoundEffect> sounds = new ArrayList<SoundManager.SoundEffect>();
        sounds.add(SoundManager.SoundEffect.DailyReward);
        SoundManager.getInstance().queueSoundList(sounds);
    }
}
