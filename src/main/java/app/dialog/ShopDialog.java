/*
 * Runs a shop dialog where coins buy four kinds of booster. Each row shows the stored count, the
 * amount per purchase and a price button, next to a coin balance, a back button and a free-coin
 * video panel. A purchase updates PlayerData at once, then a floating negative amount rises from
 * the button and refreshes the balance. Video rewards play a burst of ten coins flying to the
 * balance and credit 100 coins only when the last coin lands. Each activation bumps a visit
 * counter that, past a threshold, offers a countdown reward dialog. Closing refreshes the host
 * screen's boosters.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.CoinBalanceDisplay;
import app.game.actors.TextLabel;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;
import game.level.Level;
import game.level.PlayerData;

public class ShopDialog extends BaseDialog {
	private FreeCoinPanel videoButton;
	/**
	 * The stored Shop_Launch value after this build's increment.
	 */
	int shopLaunchCount;
	/**
	 * Created at the end of buildUi. The coin animations' end callbacks read it to refresh the
	 * displayed balance.
	 */
	CoinBalanceDisplay coinCounter;
	private Group panel;
	private game.play.PlayScreen hostScreen;
	/**
	 * Set when the reward countdown dialog is offered.
	 */
	private boolean rewardGranted = false;

	/**
	 * Logs the shop visit on construction, before any UI is built.
	 */
	public ShopDialog(game.play.PlayScreen hostScreen) {
		this.hostScreen = hostScreen;
		SceneManager.getInstance().getGame().logEventWithParam("visit_shop", "shop", "ShopDlg");
	}

	/**
	 * Adds one row to content: background, the icon named by assetKey, a badge with the count
	 * stored under prefKey (0 if unset), an "x" plus quantity label, and a price button scaled to
	 * 0.91 from its bottom-left.
	 */
	private void addBoosterRow(float x, float y, final int price, final int quantity, final String prefKey, String assetKey) {
		Group group = new Group();
		group.setPosition(x, y);
		content.addActor(group);

		Actor background = new SkinImage(GameAssets.getPlayScreenPak().findRegion("booster_bg"));
		group.addActor(background);

		Actor icon = new SkinImage(GameAssets.getDialogScreenPak().findRegion(assetKey));
		group.addActor(icon);

		Actor countBg = new SkinImage(GameAssets.getDialogScreenPak().findRegion("bg_number_coin"));
		countBg.setTouchable(Touchable.disabled);
		countBg.setPosition(background.getWidth()-25, 0);
		group.addActor(countBg);

		final TextLabel countLabel = new TextLabel(""+PlayerData.getInt(prefKey, 0), "fntScore");
		countLabel.setFontSize(0.57f);
		countLabel.setSize(countBg.getWidth(), countBg.getHeight());
		countLabel.setPosition(countBg.getX(), countBg.getY()+3);
		countLabel.setAlignment(Align.center);
		group.addActor(countLabel);

		// quantity text, e.g. "x2"
		TextLabel labelPlus = new TextLabel("x"+quantity, "button");
		labelPlus.setPosition(97, 26);
		group.addActor(labelPlus);

		final ButtonActor buyButton = UiFactory.createBuyCoinsButton(price);
		buyButton.setOrigin(Align.bottomLeft);
		buyButton.setScale(0.91f);
		buyButton.setPosition(245, 10);
		buyButton.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// A balance equal to the price is enough; for example, 150 coins buys a 150-coin
				// booster.
				if (PlayerData.getCoins() < price) {
					onNotEnoughCoins(buyButton, 1);
				} else {
					// The button's origin in content coordinates becomes the start point of the
					// floating cost label.
					Vector2 buttonPos = buyButton.localToActorCoordinates(content, new Vector2(0, 0));
					buyBooster(quantity, price, prefKey, countLabel);
					showCoinGain(buttonPos.x, buttonPos.y, -price);
				}
			}
		}));
		group.addActor(buyButton);
	}

	/**
	 * Adds a full-screen blur layer to the dialog itself, not to content, holding ten coins
	 * scattered around the screen centre in 50-unit steps from -3 to 3, so an offset can be (-150,
	 * 100). Each coin bounces up to 1.2 scale over 0.5s, waits 0.5s, then flies to the target in
	 * 0.4s. Callers pass the balance display's stage coordinates.
	 */
	private void showCoinBurst(float targetX, float targetY, final int targetAmount) {
		final Group group = new Group();
		addActor(group);

		Actor background = new SkinImage(GameAssets.getDialogScreenPak().findRegion("blur"));
		background.setSize(hostScreen.getWidth(), hostScreen.getHeight());
		group.addActor(background);

		float startX = hostScreen.getWidth() / 2f;
		float startY = hostScreen.getHeight() / 2f;
		for (int i = 0; i < 10; i++) {
			final Actor coin = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"));
			coin.setOrigin(Align.center);
			coin.setScale(.1f);
			coin.setPosition(startX + 50 * MathUtils.random(-3, 3), startY + 50 * MathUtils.random(-3, 3));
			group.addActor(coin);
			coin.addAction(Actions.sequence(
					Actions.scaleTo(1.2f,1.2f,0.5f, Interpolation.bounceIn),
					Actions.delay(.5f),
					Actions.moveTo(targetX,targetY,.4f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							coin.remove();
							SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
							// the last coin left besides the background credits the reward
							if (group.getChildren().size == 1) {
								group.remove();

								// Coins are credited here, once per burst, after the animation
								// rather than when the reward arrives.
								PlayerData.addCoins(targetAmount);
								PlayerData.save();
								coinCounter.setCount(PlayerData.getCoins());
							}
						}
					})));
		}
	}

	/**
	 * Floats a signed amount with a coin icon from the given point. It fades in over 0.2s while
	 * rising 150 units over 0.8s, then removes itself and refreshes the balance. It credits
	 * nothing; callers change PlayerData themselves.
	 */
	private void showCoinGain(float targetPosX, float targetPosY, int targetAmount) {
		final Group group = new Group();
		group.setPosition(targetPosX, targetPosY);
		group.setColor(1, 1, 1, 0);
		group.addAction(Actions.sequence(
				Actions.parallel(
						Actions.alpha(1,.2f),
						Actions.moveBy(0,150,.8f)),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						group.remove();
						coinCounter.setCount(PlayerData.getCoins());
					}
				})));
		content.addActor(group);

		// A negative value already carries its minus sign and others get a plus, so -150 shows
		// "-150" and 100 shows "+100".
		final String text = (targetAmount<0)? ""+targetAmount: "+"+targetAmount;
		final TextLabel coinLabel = new TextLabel(text, "dialog_text");
		group.addActor(coinLabel);

		final TexturedActor coin = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("coin"));
		coin.setPosition(coinLabel.getWidth()+10, 0);
		group.addActor(coin);
	}

	/**
	 * Adds quantity to the count under prefKey, deducts the price, records it as spent, saves,
	 * then reads the count back into the row label. For example, 3 hammers plus 2 shows 5. Callers
	 * check the balance first.
	 */
	private void buyBooster(int quantity, int price, String prefKey, TextLabel label) {
		PlayerData.putInt(prefKey, PlayerData.getInt(prefKey) + quantity);
		PlayerData.addCoins(-price);
		PlayerData.addSpentCoins(price);
		PlayerData.save();
		label.setText(PlayerData.getInt(prefKey, 0) + "");
		SceneManager.getInstance().getGame().logEventWithParam("my_game", "buy_booster", prefKey);
	}

	@Override
	protected void onActivated() {
		super.onActivated();
		// Captured before the increment, so if 5 is stored, this visit writes 6 and still
		// qualifies on the check below.
		final int visitCount = PlayerData.getInt("countWatchVideoFor100ShopCoins", 0);
		PlayerData.putInt("countWatchVideoFor100ShopCoins", visitCount + 1);
		PlayerData.save();
		SceneManager.getInstance().getGame().requestRewardInterstitial(new AdCallbacks.Callback() {
			@Override
			public void invoke() {
				// Needs at least five earlier visits since the last reset and a stored
				// launch_count of at least 3. The counter is reset when the offer is made, not
				// when a video is watched.
				if (visitCount >= 5) {
					if (PlayerData.getInt("launch_count") >= 3) {
						rewardGranted = true;
						PlayerData.putInt("countWatchVideoFor100ShopCoins", 0);
						PlayerData.save();
						VideoRewardDialog videoRewardDialog = new VideoRewardDialog(new AdCallbacks.Callback() {
							@Override
							public void invoke() {
								SceneManager.getInstance().getGame().showRewardInterstitialAd(new AdCallbacks.RewardCallback() {
									@Override
									public void onRewarded() {
										SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
										// The burst flies to the balance display's stage position
										// and credits 100 coins when it finishes.
										Vector2 counterPos = coinCounter.localToStageCoordinates(new Vector2(0, 0));
										showCoinBurst(counterPos.x, counterPos.y, 100);
										// The video panel may already have been removed, so it is
										// checked and then nulled once it has slid out.
										if (videoButton != null) {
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
						addActor(videoRewardDialog);
					}
				}
			}
		});
	}

	@Override
	protected void buildUi() {
		super.buildUi();

		// Counts shop opens across sessions and saves the count immediately.
		shopLaunchCount = PlayerData.getInt("Shop_Launch") + 1;
		PlayerData.putInt("Shop_Launch", shopLaunchCount);
		PlayerData.save();
		Level level = hostScreen.getLevel();

		panel = new PairCell(GameAssets.getDialogScreenPak().findRegion("booster_bg_left"));
		// Centred horizontally in a 640-unit-wide layout, 100 units up.
		panel.setPosition((640 - panel.getWidth()) / 2, 100);
		content.addActor(panel);
		Actor tittleBg = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
		tittleBg.setPosition(panel.getX() + (panel.getWidth() - tittleBg.getWidth()) / 2, panel.getY() + panel.getHeight() - 12);
		content.addActor(tittleBg);
		//shop title
		TextLabel titleLabel = new TextLabel(LanguageManager.getInstance().translate("buy_booster"), "fntTitle");
		titleLabel.setWidth(tittleBg.getWidth() - 30);
		titleLabel.setPosition(tittleBg.getX() + 15, tittleBg.getY() + 20);
		titleLabel.setAlignment(Align.center);
		titleLabel.setFontSize(LanguageManager.getInstance().getScale("buy_booster_title"));
		content.addActor(titleLabel);

		Actor wallpaper = new PairCell(GameAssets.getDialogScreenPak().findRegion("fail_cover_left"));
		wallpaper.setPosition(panel.getX() + (panel.getWidth() - wallpaper.getWidth()) / 2, panel.getY() + panel.getHeight() - wallpaper.getHeight() + 20);
		content.addActor(wallpaper);
		// Sent to the back so it draws beneath the panel and title.
		wallpaper.toBack();
		videoButton = new FreeCoinPanel();
		videoButton.setPosition(panel.getX(), panel.getY() + 20);
		content.addActor(videoButton);
		videoButton.setCallback(new AdCallbacks.Callback() {
			@Override
			public void invoke() {
				// This reset is saved by the PlayerData.save that runs when the coin burst credits
				// the reward.
				PlayerData.putInt("countWatchVideoFor100ShopCoins", 0);
				SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
				Vector2 counterPos = coinCounter.localToStageCoordinates(new Vector2(0, 0));
				showCoinBurst(counterPos.x, counterPos.y, 100);
				UiFactory.animateSlideOutRight(videoButton, Actions.run(new Runnable() {
					@Override
					public void run() {
						videoButton.remove();
					}
				}));
			}
		});

		TextureRegion goBackRegion = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("next_icon"));
		// Flipping the next arrow horizontally makes it point back.
		goBackRegion.flip(true,false);
		final ButtonActor btnBack = UiFactory.createWoodButtonWithImage(goBackRegion);
		btnBack.setPosition(17, panel.getY() + panel.getHeight() + 100);

		btnBack.setOrigin(Align.bottomLeft);
		btnBack.setScale(.8f);
		content.addActor(btnBack);
		btnBack.setClickAction(Actions.run(new Runnable() {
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
		// Rows stack upward 80 units apart from 118 above the panel bottom: Hammer, Color,
		// Thunder, then Boom at the top.
		float basePositionX = panel.getX() + 50;
		float basePositionY = panel.getY() + 118;
		addBoosterRow(basePositionX, basePositionY, 150, 2, "Hammer", "collect_fruit");
		addBoosterRow(basePositionX, basePositionY + 80, 250, 1, "Color", "harvest");
		addBoosterRow(basePositionX, basePositionY + 80*2, 150, 1, "Thunder", "thunder");
		addBoosterRow(basePositionX, basePositionY + 80*3, 150, 1, "Boom", "bomb");
		coinCounter = new CoinBalanceDisplay();
		coinCounter.setPosition(475, btnBack.getY());
		content.addActor(coinCounter);
		// Passes the host level's mode id to showSmartWall.
		SceneManager.getInstance().getGame().showSmartWall(Level.Mode.toId(level.mode));
	}

	@Override
	protected void onClosing() {
		// Refreshes the play screen so boosters bought here show up there.
		if(hostScreen != null)
			hostScreen.refreshBoosters();
	}

	@Override
	protected void prepareHud() {
		SceneManager.getInstance().getGame().showBanner();
	}

	private void onNotEnoughCoins(ButtonActor buyBtn, int state) {
	}
}
