/*
 * Shows a shop dialog for one booster type, with three coin-priced rows and optionally a free row
 * unlocked by a rewarded video, all writing to the same `PlayerData` key. The constructor sets the
 * price base and pack multiplier, `buildUi` lays out the rows through `addBoosterRow`, and each
 * purchase goes through `purchaseBooster`, which updates the stored count, the coins, every row's
 * count label and the coin counter. After a purchase `createRewardItem` builds an icon actor and
 * hands it to `purchaseCallback`. `onActivated` can stack a `FreeBoosterDialog` on top, and the
 * free-coin panel rewards the player through `spawnCoinBurst`.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.CoinBalanceDisplay;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.level.AdCallbacks;
import game.level.PlayerData;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class BoosterDialog extends BaseDialog {
    /**
     * Dialog used to purchase in-game booster items.
     *
     * Offers coin-based purchases and a free option unlocked by a rewarded
     * video. The dialog uses `PlayerData` to persist purchases and consumable
     * counts, sets up the UI rows (icons, counts, coin cost) and wires purchase
     * callbacks to update UI/persisted state.
     */

    final String boosterType;
    final String iconName;
    /**
     * Coin price of a single-pack row; the two larger rows are derived from it in `buildUi`.
     */
    int baseCost = 150;
    /**
     * Booster count per single pack; "Hammer" sets it to 2, so its rows give 8, 4 and 2.
     */
    int multiplier = 1;
    AdCallbacks.ActorCallback purchaseCallback;
    /**
     * Set only when the free row is built, so it stays null once "one_booster_free" is true;
     * `onActivated` checks this before offering the free dialog.
     */
    ButtonActor freeButton;
    private int rolledSlot = 0;
    CoinBalanceDisplay coinCounter;
    /**
     * Holds one label per row, and every row shows the same key's count, so `purchaseBooster`
     * rewrites all of them with one value.
     */
    private ArrayList<TextLabel> countLabels;

    public BoosterDialog(String iconName, String boosterType, final AdCallbacks.ActorCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
        this.boosterType = boosterType;
        this.iconName = iconName;

        // Upper bound of the roll below: 12 for "Color", 8 otherwise, so rolling 5 has a chance of
        // 1 in 12 or 1 in 8.
        int range = 8;
        if (boosterType.equals("Hammer")) {
            range = 8;
            multiplier = 2;
        } else if (boosterType.equals("Color")) {
            baseCost = 250;
            range = 12;
        }

        // A roll of 5 is reset to 0 and only becomes 5 again through the rewarded-video callback,
        // and only if 14400000 ms (four hours) have passed since the stored time.
        rolledSlot = MathUtils.random(1, range);

        if (rolledSlot == 5) {
            rolledSlot = 0;

            long last_video_reward_time = PlayerData.getLong("LastestVideoRewardedBooster", 0);
            if (System.currentTimeMillis() >= last_video_reward_time + 14400000) {
                SceneManager.getInstance().getGame().requestRewardedVideo(new AdCallbacks.Callback() {
                    @Override
                    public void invoke() {
                        rolledSlot = 5;
                    }
                });
            }
        }
    }

    /**
     * Shows the banner without the base class's follow-up `hideBanner`, so the banner stays
     * visible while this dialog is open.
     */
    @Override
    protected void prepareHud() {
        SceneManager.getInstance().getGame().showBanner();
    }

    /**
     * Plays a coin reward: a blur layer plus ten coins that pop in, wait, then fly to (dest_x,
     * dest_y). The coins are credited only when the last coin lands, so `coinCounter` must already
     * exist; `buildUi` creates it.
     */
    private void spawnCoinBurst(final float dest_x, final float dest_y, final int coin) {
        final Group coinActors = new Group();
        addActor(coinActors);

        final SkinImage blur = new SkinImage(GameAssets.getDialogScreenPak().findRegion("blur"));
        blur.setSize(getStage().getWidth(), getStage().getHeight());
        coinActors.addActor(blur);

        float startX = getStage().getWidth() / 2;
        float startY = getStage().getHeight() / 2;

        // coins
        for (int i = 0; i < 10; i++) {
            final SkinImage actor = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"));

            actor.setOrigin(Align.center);
            actor.setScale(0.1f);

            // Offsets are multiples of 50 from -150 to 150 on each axis, scattering the coins on a
            // 7 by 7 grid around the screen centre.
            actor.setPosition(MathUtils.random(-3, 3) * 50 + startX, MathUtils.random(-3, 3) * 50 + startY);
            coinActors.addActor(actor);

            actor.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn),
                            Actions.delay(0.5f),
                            Actions.moveTo(dest_x, dest_y, 0.4f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    actor.remove();
                                    SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                                    // only the background is left once the last coin is gone
                                    if (coinActors.getChildren().size == 1) {
                                        // Removing the group also drops the blur layer, and the
                                        // `coin` amount is added and saved exactly once, by
                                        // whichever coin lands last.
                                        coinActors.remove();
                                        PlayerData.addCoins(coin);
                                        PlayerData.save();

                                        coinCounter.setCount(PlayerData.getCoins());
                                    }
                                }
                            })
                    )
            );
        }
    }

    /**
     * Increase the stored count for `key` and deduct `cost` from player coins.
     * Persists player data and updates any UI coin labels for the given key.
     *
     * @param reward amount to add to the booster count
     * @param cost coins to deduct (use 0 for free rewards)
     * @param key PlayerData key identifying the booster (e.g. "Hammer")
     */
    final void purchaseBooster(int reward, int cost, String key) {
        // Adds the reward to the stored count before taking coins. This method does not check the
        // balance; the coin button's click handler returns early when coins are below cost.
        PlayerData.putInt(key, PlayerData.getInt(key) + reward);
        PlayerData.addCoins(-cost);
        PlayerData.addSpentCoins(cost);
        PlayerData.save();

        // update label value
        if (countLabels != null) {
            for (TextLabel item : countLabels) {
                item.setText("" + PlayerData.getInt(key, 0));
            }
        }

        // Free grants pass cost 0, so they skip the counter refresh and the purchase event;
        // `addSpentCoins(0)` still runs.
        if (cost > 0) {
            coinCounter.setCount(PlayerData.getCoins());

            SceneManager.getInstance().getGame().logEventWithParam("my_game", "buy_booster", key);
        }
    }

    /**
     * The icon group is added to this dialog rather than to `content`, and it is returned so the
     * callback can animate or move it.
     */
    final Actor createRewardItem(Actor sourceActor) {
        Group getItemActor = new Group();
        // The reward item is centred on the point localToStageCoordinates returns for the source
        // actor's origin.
        Vector2 location = sourceActor.localToStageCoordinates(new Vector2(0, 0));

        final SkinImage boosterActor = new SkinImage(GameAssets.getDialogScreenPak().findRegion(iconName));
        getItemActor.addActor(boosterActor);

        getItemActor.setSize(boosterActor.getWidth(), boosterActor.getHeight());
        getItemActor.setPosition(location.x - getItemActor.getWidth() / 2, location.y - getItemActor.getHeight() / 2);

        SkinImage effect = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("win_item2"));
        effect.setOrigin(Align.center);
        // A repeat count of -1 makes the halo spin for as long as it exists, 10 degrees every 0.15
        // s, drawn behind the icon because it is inserted at index 0.
        effect.addAction(Actions.repeat(-1,
                Actions.rotateBy(10f, 0.15f)
        ));
        effect.setPosition(
                (getItemActor.getWidth() - effect.getWidth()) / 2,
                (getItemActor.getHeight() - effect.getHeight()) / 2 + 9
        );
        effect.setScale(0.8f);
        effect.setTouchable(Touchable.disabled);
        getItemActor.addActorAt(0, effect);

        addActor(getItemActor);

        return getItemActor;
    }

    /**
     * Builds one row: background, icon, count badge, "x" reward label and a buy button. A cost of
     * 0 selects the free-video button instead of a coin button.
     */
    private void addBoosterRow(float offset_x, float offset_y, final int cost, final int reward, final String key, String iconName) {
        Group boosterGroup = new Group();
        boosterGroup.setPosition(offset_x, offset_y);
        content.addActor(boosterGroup);

        // bg
        Actor background = new SkinImage(GameAssets.getPlayScreenPak().findRegion("booster_bg"));
        boosterGroup.addActor(background);

        // icon
        boosterGroup.addActor(new SkinImage(GameAssets.getDialogScreenPak().findRegion(iconName)));

        // group button
        Actor actor = new SkinImage(GameAssets.getDialogScreenPak().findRegion("bg_number_coin"));
        actor.setTouchable(Touchable.disabled);
        actor.setPosition(background.getWidth() -25, 0);
        boosterGroup.addActor(actor);

        final TextLabel countLabel = new TextLabel("" + PlayerData.getInt(key, 0), "fntScore");
        countLabel.setFontScale(0.57f);
        countLabel.setSize(actor.getWidth(), actor.getHeight());
        countLabel.setPosition(actor.getX(), actor.getY() + 3);
        countLabel.setAlignment(Align.center);
        boosterGroup.addActor(countLabel);
        // countLabels must already exist. buildUi creates it before adding any row.
        countLabels.add(countLabel);

        actor = new TextLabel("x" + reward, "button");
        actor.setPosition(97, 26);
        boosterGroup.addActor(actor);

        // Only the free row assigns `freeButton`; its click runs `BuyFreeBoosterAction`, which
        // shows the rewarded ad before anything is granted.
        if (cost == 0) {
            freeButton = UiFactory.createFreeVideoButton();
            freeButton.setPosition(245, 5);
            freeButton.setOrigin(Align.bottomLeft);
            freeButton.setScale(0.9f);
            freeButton.setClickAction(Actions.run(new BuyFreeBoosterAction(this, key)));

            boosterGroup.addActor(freeButton);
            SkinImage effect = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("win_item2"));
            effect.setOrigin(Align.center);
            effect.addAction(Actions.repeat(-1,
                    Actions.rotateBy(10f, 0.15f)
            ));
            effect.setPosition(
                    (freeButton.getWidth() - effect.getWidth()) / 2,
                    (freeButton.getHeight() - effect.getHeight()) / 2 + 9
            );
            effect.setScale(0.8f);
            effect.setTouchable(Touchable.disabled);
            freeButton.addActorAt(0, effect);
        } else {
            final ButtonActor coinButton = UiFactory.createBuyCoinsButton(cost);

            coinButton.setOrigin(Align.bottomLeft);
            coinButton.setScale(0.91f);
            coinButton.setPosition(245, 10);
            coinButton.setClickAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // With too few coins the click is silently ignored: no label, no purchase, no
                    // callback.
                    if(PlayerData.getCoins() < cost){
                        return;
                    }

                    // Draw effect -cost coins
                    TextLabel coinsLabel = new TextLabel("-" + cost + " " +
                            LanguageManager.getInstance().translate("coins"), "dialog_text");
                    coinsLabel.setFontSize(0.8f);
                    Vector2 coinLoc = coinButton.localToActorCoordinates(content, new Vector2(0, 0));
                    coinsLabel.setPosition(coinLoc.x, coinLoc.y);

                    // The "-cost coins" label starts at the button's origin converted to `content`
                    // coordinates, so it floats up from the tapped button.
                    UiFactory.animateLabelSlideIn(coinsLabel, 0.7f, 100);
                    content.addActor(coinsLabel);

                    // Buy item
                    purchaseBooster(reward, cost, key);

                    // `createRewardItem` is called only when a listener exists, so without one no
                    // icon actor is added to the dialog.
                    if (purchaseCallback != null) {
                        Actor actor = createRewardItem(coinButton);
                        purchaseCallback.onItem(actor);
                    }
                }
            }));

            boosterGroup.addActor(coinButton);
        }
    }

    /**
     * Runs when the intro slide finishes, so the free-booster offer appears only after the dialog
     * is fully shown.
     */
    @Override
    protected void onActivated() {
        super.onActivated();

        // The value read before the increment is captured; for example, on the sixth opening since
        // the last reset it reads 5, which meets the threshold below.
        final int watchCount = PlayerData.getInt("countWatchVideoForFreeOnBooster", 0);
        PlayerData.putInt("countWatchVideoForFreeOnBooster", watchCount + 1);
        PlayerData.save();

        // offer a free booster video dialog
        SceneManager.getInstance().getGame().requestRewardedVideo(new AdCallbacks.Callback() {
            @Override
            public void invoke() {
                // Shows the free dialog only after at least five earlier openings, at least three
                // launches, and while the free row exists; otherwise the counter keeps growing.
                if (!(watchCount >= 5 && PlayerData.getInt("launch_count") >= 3
                        && freeButton != null)) {
                    return;
                }

                PlayerData.putInt("countWatchVideoForFreeOnBooster", 0);
                PlayerData.save();

                FreeBoosterDialog dlg = new FreeBoosterDialog(iconName, new AdCallbacks.Callback() {
                    @Override
                    public void invoke() {
                        SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
                            @Override
                            public void onClosed() {

                            }

                            @Override
                            public void onRewarded() {
                                // The reward item is created from `freeButton` before the button
                                // is removed, so its position is taken while it is still in the
                                // row.
                                if (purchaseCallback != null) {
                                    Actor actor = createRewardItem(freeButton);
                                    purchaseCallback.onItem(actor);
                                }

                                if(freeButton != null) {
                                    freeButton.remove();
                                }
                                PlayerData.putBoolean("one_booster_free", true);

                                purchaseBooster(1, 0, boosterType);
                            }
                        });
                    }
                });

                addActor(dlg);
            }
        });
    }

    /**
     * Rows are added after `countLabels` exists and before `coinCounter` is created; nothing reads
     * the counter until a purchase or coin burst, which can only happen after this method returns.
     */
    @Override
    protected void buildUi() {
        super.buildUi();

        // Background
        PairCell groupMain = new PairCell(GameAssets.getDialogScreenPak().findRegion("booster_bg_left"));

        groupMain.setPosition((640 - groupMain.getWidth()) / 2, 100);
        content.addActor(groupMain);

        // Title
        TexturedActor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        title.setPosition(groupMain.getX() + (groupMain.getWidth() - title.getWidth()) / 2, groupMain.getY() + groupMain.getHeight() - 12);
        content.addActor(title);

        TextLabel txt = new TextLabel(LanguageManager.getInstance().translate("buy_booster"), "fntTitle");
        txt.setWidth(title.getWidth() - 30);
        txt.setPosition(title.getX() + 15, title.getY() + 20);
        txt.setAlignment(Align.center);
        txt.setFontScale(LanguageManager.getInstance().getScale("buy_booster_title"));
        content.addActor(txt);

        PairCell coverGroup = new PairCell(GameAssets.getDialogScreenPak().findRegion("fail_cover_left"));
        coverGroup.setPosition(groupMain.getX() + (groupMain.getWidth() - coverGroup.getWidth()) / 2,
                groupMain.getY() + groupMain.getHeight() - coverGroup.getHeight() + 20);
        content.addActor(coverGroup);
        // Sends the cover behind the panel and title, which were added to `content` earlier.
        coverGroup.toBack();

        TextureRegion icon = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("next_icon"));
        icon.flip(true, false);

        ButtonActor nextButton = UiFactory.createWoodButtonWithImage(icon);

        nextButton.setPosition(17, title.getY() + 100);
        nextButton.setOrigin(Align.bottomLeft);
        nextButton.setScale(0.8f);
        content.addActor(nextButton);

        nextButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));
            }
        }));

        countLabels = new ArrayList<TextLabel>(3);

        // Example with the default base 150: rows cost (int)(150*4*0.8)=480, (int)(150*2*0.9)=270
        // and 150; with "Color" (base 250) they cost 800, 450 and 250.
        float itemstart = groupMain.getX() + 50;
        float itemY = groupMain.getY() + 170;

        // With a free row there are four rows 80 apart, so the first row moves down 40, from 270
        // to 230 above `content`'s origin.
        if (!PlayerData.getBoolean("one_booster_free")) {
            itemY -= 40;
        }

        // Base Booster
        addBoosterRow(itemstart, itemY, (int) (baseCost * 4 * 0.8), multiplier * 4, boosterType, iconName);

        itemY += 80;
        addBoosterRow(itemstart, itemY, (int) (baseCost * 2 * 0.9), multiplier * 2, boosterType, iconName);

        itemY += 80;
        addBoosterRow(itemstart, itemY, baseCost, multiplier, boosterType, iconName);

        if (!PlayerData.getBoolean("one_booster_free")) {
            itemY += 80;
            addBoosterRow(itemstart, itemY, 0, 1, boosterType, iconName);
        }


        // add coin counter
        coinCounter = new CoinBalanceDisplay();

        // Puts the coin counter at x = 475, 165 from the right edge of the 640-wide layout, level
        // with the back button.
        coinCounter.setPosition(640 - 165, nextButton.getY());
        content.addActor(coinCounter);

        // add free coin panel
        final FreeCoinPanel panel = new FreeCoinPanel();
        panel.setPosition(groupMain.getX(), groupMain.getY() + 20);
        content.addActor(panel);

        // The panel's callback credits 100 coins through `spawnCoinBurst`, which flies the coins
        // to the counter's stage position and saves there.
        panel.setCallback(new AdCallbacks.Callback() {
            @Override
            public void invoke() {
                // Only resets this counter; `PlayerData.save()` runs later, when the last coin of
                // the burst lands.
                PlayerData.putInt("countWatchVideoFor100Coins", 0);

                SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
                Vector2 pos_coin = coinCounter.localToStageCoordinates(new Vector2(0, 0));
                spawnCoinBurst(pos_coin.x, pos_coin.y, 100);

                if(panel != null){
                    panel.fadeOut();
                }
            }
        });
    }
}
