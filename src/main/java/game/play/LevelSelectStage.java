/*
 * Builds a level select screen for chapter 3 on load: layered backgrounds, a scrollable
 * three-column grid of level buttons, a bottom row of icon buttons, a coin counter, and either a
 * mode switch or a rewarded-video coin button. Storm and eagle animations keep themselves going by
 * queuing the next spawn as an action on the root group, with StormRunnable and
 * StormRepeatRunnable carrying the storm loop. After building, restoreProgress polls PlayerData on
 * a timer for pending unlocks, opens those buttons and scrolls to the last one. onHidden cancels
 * that timer and drops the button list, which the timer task checks before touching it.
 */
package game.play;

import app.dialog.BaseDialog;
import app.dialog.ChallengeDialog;
import app.dialog.ExitDialog;
import app.dialog.ProblemGameDialog;
import app.dialog.SettingsDialog;
import app.game.actors.ButtonActor;
import app.game.actors.CoinBalanceDisplay;
import app.game.actors.LevelButton;
import app.game.actors.RandomBackgroundPanel;
import app.game.actors.SkinImage;
import app.game.actors.SpriteAnimationActor;
import app.game.actors.TextLabel;
import app.game.actors.TiledGroup;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.GameConfig;
import app.ui.UiFactory;

import game.level.AdCallbacks;
import game.level.PlayerData;

import app.spine.SpineActor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Level select screen showing chapter levels in a scrollable grid.
 */
public class LevelSelectStage extends BaseScreen {
	private SpriteAnimationActor titleLabel;
	private CoinBalanceDisplay coinCounter;
	/**
	 * Index i holds the button for level i + 1; set to null in onHidden, which tells the unlock
	 * timer to do nothing.
	 */
	ArrayList<LevelButton> levelButtons;
	private int chapter;
	private ScrollPane levelScroll;
	private ButtonActor rateIcon;
	/**
	 * The polling task started by restoreProgress, kept so it can cancel itself once pending
	 * levels are applied and so onHidden can stop it.
	 */
	private Timer.Task refreshCallback;
	private TextLabel modeButtonFirst;
	private TextLabel modeButtonSecond;

	/**
	 * Static, so it survives across instances of this screen and marks whether any level select
	 * screen has been built yet.
	 */
	private static boolean hasEntered;

	public LevelSelectStage() {
		SceneManager.getInstance().getGame().logScreen("Page", "LevelStage");
	}

	/**
	 * Ten coins spawn on a blurred overlay and fly to (targetX, targetY); the reward is credited
	 * once, when the last coin lands. The group holds the background plus ten coins, eleven
	 * children; each landing coin removes itself first, so after the tenth only the background
	 * remains and the size check sees 1.
	 */
	private void spawnCoins(final float targetX, final float targetY, final int coinValue, final AdCallbacks.Callback onComplete) {
		final Group coinGroup = new Group();
		addActor(coinGroup);
		SkinImage background = new SkinImage(GameAssets.getDialogScreenPak().findRegion("blur"));
		background.setSize(getWidth(), getHeight());
		coinGroup.addActor(background);

		final float centerX = getWidth() / 2;
		final float centerY = getHeight() / 2;
		for (int index = 0; index < 10; ++index) {
			final SkinImage coin = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"));
			coin.setOrigin(Align.center);
			coin.setScale(0.1f);
			// Offsets are whole steps of 50 from -150 to 150 on each axis, so coins land on a 7 by
			// 7 grid around the centre and may overlap.
			coin.setPosition(MathUtils.random(-3, 3) * 50 + centerX, MathUtils.random(-3, 3) * 50 + centerY);
			coinGroup.addActor(coin);
			coin.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Interpolation.bounceIn), Actions.delay(0.5f), Actions.moveTo(targetX, targetY, 0.4f), Actions.run(new Runnable() {
				@Override
				public void run() {
					coin.remove();
					SoundManager.getInstance().playSound(SoundManager.SoundEffect.GetCoin);
					if (coinGroup.getChildren().size == 1) {
						coinGroup.remove();
						PlayerData.addCoins(coinValue);
						PlayerData.save();
						coinCounter.setCount(PlayerData.getCoins());
						if (onComplete != null) onComplete.invoke();
					}
				}
			})));
		}
	}

	/**
	 * The translated mode name is split on spaces across the two stacked labels; with fewer than
	 * two words the labels keep their old text, and words after the second are dropped.
	 */
	private void refreshModeButtons() {
		String modeText = PlayerData.isNormalMode() ? LanguageManager.getInstance().translate("normal_mode") : LanguageManager.getInstance().translate("challenge_mode");
		String[] words = modeText.split(" ");
		if (words.length >= 2) {
			modeButtonFirst.setText(words[0]);
			modeButtonSecond.setText(words[1]);
		}
	}

	/**
	 * Each call adds one eagle just past the right edge and queues the next call on parentGroup
	 * after 8 to 12 seconds, so spawning repeats through actions rather than nested calls.
	 */
	private void spawnEagle(final Group parentGroup, final float rowHeight, final float offsetY) {
		// With rowHeight 198 and offsetY 100 this gives 100 + k*99 for k in 0..6, i.e. 100 to 694.
		float positionY = MathUtils.random(0, 6) * (rowHeight / 2) + offsetY;
		SpineActor eagle = new SpineActor("eagle", GameAssets.loadPak("spine/eagle.atlas"), 0.7f, "animation", false);
		eagle.setPosition(getWidth() + 100, positionY);
		eagle.setSpeed(GameConfig.defaultSpeed);
		parentGroup.addActor(eagle);
		parentGroup.addAction(Actions.sequence(Actions.delay(MathUtils.random(8.0f, 12.0f)), Actions.run(new Runnable() {
			@Override
			public void run() {
				spawnEagle(parentGroup, rowHeight, offsetY);
			}
		})));
	}

	/**
	 * Places a storm over one of three grid columns; with columnWidth 173 and spacing 40 the step
	 * is 213, the same as the level buttons, and x is shifted 20 left before centring the sprite
	 * on it.
	 */
	final void spawnStorm(final Group parentGroup, final float columnWidth, final float columnSpacing, final float baseX) {
		float positionX = MathUtils.random(0, 2) * (columnWidth + columnSpacing) + baseX - 20.0f;
		float startY;
		float endY;
		// Either it starts high (500 to 700) and moves down by its own start height to end at y 0,
		// or it starts low (100 to 150) and rises by 500 to 700.
		if (MathUtils.randomBoolean()) {
			startY = MathUtils.random(500, 700);
			endY = -startY;
		} else {
			startY = MathUtils.random(100, 150);
			endY = MathUtils.random(500, 700);
		}
		float duration = MathUtils.random(4.0f, 5.5f);
		final SpriteAnimationActor storm = new SpriteAnimationActor(GameAssets.getMainIconEffectPak().createSprites("storm"), 0.1f);
		storm.setPosition(positionX - storm.getWidth() / 2, startY);
		storm.setTouchable(Touchable.disabled);
		// The alpha sequence lasts exactly the move duration (0.2 + duration - 0.4 + 0.2), so
		// StormRunnable runs as the move ends and removes the storm and schedules the next.
		storm.addAction(Actions.parallel(Actions.moveBy(0, endY, duration), Actions.sequence(Actions.alpha(1, 0.2f), Actions.delay(duration - 0.4f), Actions.alpha(0.3f, 0.2f),
				Actions.run(new StormRunnable(this, parentGroup, columnWidth, columnSpacing, baseX, storm)))));
		parentGroup.addActor(storm);
	}

	private void buildScreen() {
		final Group root = new Group();
		root.setPosition(0, 0);
		addActor(root);
		// Layout is designed for a 640-wide screen; for example a 720-wide stage gives a scale of
		// 1.125 for the backgrounds.
		float screenScale = getWidth() / 640.0f;

		// Tiled background
		Group bgGroup = new Group();
		// The tiled height is divided by the scale so that after scaling by screenScale it covers
		// the full stage height.
		Actor tiledBg = new TiledGroup(GameAssets.getLevelBackground(), 640.0f, getHeight() / screenScale);
		bgGroup.addActor(tiledBg);
		bgGroup.setSize(tiledBg.getWidth(), tiledBg.getHeight());
		bgGroup.setOrigin(Align.bottomLeft);
		bgGroup.setScale(screenScale);
		root.addActor(bgGroup);

		// Top background strip
		final Actor topBar = new SkinImage(GameAssets.loadFilteredTexture("backgrounds/level_top.jpg"));
		topBar.setOrigin(Align.bottomLeft);
		topBar.setScale(screenScale);
		topBar.setPosition(0, 800.0f);
		root.addActor(topBar);

		// Repeating background from the top strip upward
		final Actor repeatBg = new SkinImage(GameAssets.getDefaultPlayScreenPak().findRegion("level_bg_repeat"));
		repeatBg.setSize(getWidth(), getHeight() - topBar.getY());
		repeatBg.setPosition(0, topBar.getY());
		// Inserted directly after topBar in draw order, so it draws over the strip.
		root.addActorAfter(topBar, repeatBg);

		// Bottom foot background
		final Actor footBg = new SkinImage(GameAssets.getDefaultPlayScreenPak().findRegion("level_bg_foot"));
		footBg.setOrigin(Align.topLeft);
		footBg.setScale(screenScale);
		// With a top-left origin the scaled foot keeps its top edge where it is, 5 units above
		// topBar's y, so it overlaps the strip; it is also inserted right after topBar, which puts
		// it below repeatBg in draw order.
		footBg.setPosition(83.0f * screenScale, topBar.getY() - footBg.getHeight() + 5.0f);
		root.addActorAfter(topBar, footBg);

		// Title label
		titleLabel = new SpriteAnimationActor(GameAssets.getDefaultPlayScreenPak().createSprites("title_game"), 0.3f);
		titleLabel.setPosition((getWidth() - titleLabel.getWidth()) / 2.0f + 25.0f, topBar.getY() - titleLabel.getHeight() + 32.0f);
		titleLabel.setOrigin(Align.bottom);
		root.addActor(titleLabel);

		// Level grid (3 columns)
		getWidth();
		final Group levelGroup = new Group();
		float gridOffsetX = (getWidth() - 640.0f) / 2.0f;
		getHeight();
		float gridStartX = gridOffsetX + 21.0f;
		int levelCount = PlayerData.getLevelCount(chapter);
		// Rows round the level count up to whole rows of three and add two empty rows; for example
		// 20 levels give 7 + 2 = 9 rows.
		int rows = levelCount / 3 + (levelCount % 3 != 0 ? 1 : 0) + 2;

		// Ensure progress is loaded
		if (!PlayerData.isProgressLoaded()) {
			PlayerData.chapterStars(chapter);
			PlayerData.getLevelCount(chapter);
		}

		levelButtons = new ArrayList<LevelButton>(levelCount);
		for (int levelIndex = 1; levelIndex <= levelCount; ++levelIndex) {
			final int index = levelIndex - 1;
			int column = index % 3;
			boolean unlocked = PlayerData.isLevelUnlocked(chapter, levelIndex);
			int stars = PlayerData.getStars(chapter, levelIndex);
			// Level 1 is always playable whatever the saved unlock state says.
			if (levelIndex <= 1) unlocked = true;

			// Level 1 sits in the top row and later rows go downward; with 9 rows level 1 is at y
			// 1684 and level 20 at y 496, leaving the two extra rows empty at the bottom.
			final float posY = 100.0f + (rows - 1 - index / 3) * 198.0f;
			final LevelButton button = new LevelButton(levelIndex, stars, unlocked);
			button.setPosition(column * 213.0f + gridStartX, posY);
			levelGroup.addActor(button);
			levelButtons.add(button);

			final int level = levelIndex;
			button.addClickListener(Actions.run(new Runnable() {
				@Override
				public void run() {
					// Levels past GameConfig.designLength open a message dialog placed 100 above
					// the clicked button instead of starting play.
					if (level > GameConfig.designLength) {
						ProblemGameDialog problemDialog = new ProblemGameDialog(LanguageManager.getInstance().translate("problem_game_level"), 0.0f, 0.0f);
						problemDialog.hideBackdrop();
						problemDialog.setPosition(160.0f, posY + 100.0f);
						problemDialog.showAfterDelay();
						levelGroup.addActor(problemDialog);
					} else {
						// Chapter and level are saved before switching screens, so the mission
						// screen reads the choice from PlayerData.
						PlayerData.setCurrentChapter(chapter);
						PlayerData.setCurrentLevel(chapter, level);
						PlayerData.save();
						SceneManager.getInstance().showScreen(SceneManager.SceneType.ONE_MISSION);
					}
				}
			}));
		}

		// Scroll to current level
		int currentLevel = PlayerData.getUnlockedLevel(chapter);
		if (currentLevel > GameConfig.designLength) {
			currentLevel = GameConfig.designLength;
		}
		int nextLevel = currentLevel + 1;

		// Show torch fire on current level
		int torchIndex = (!PlayerData.isLevelUnlocked(chapter, nextLevel) ? currentLevel : nextLevel) - 1;
		if (torchIndex < levelButtons.size()) {
			levelButtons.get(torchIndex).addTorchFire();
		}

		// Despite its name this is the stage height minus the pane height, so the pane's height
		// comes out as topBar.getY() minus the scaled foot height minus 11 and ends just under the
		// foot.
		float scrollViewHeight = getHeight() - (topBar.getY() - footBg.getHeight() * screenScale - 11.0f);
		levelGroup.setSize(getWidth(), rows * 198.0f + 100.0f + 43.0f);
		this.levelScroll = new ScrollPane(levelGroup);
		this.levelScroll.setSize(getWidth(), getHeight() - scrollViewHeight);
		root.addActor(this.levelScroll);
		// ScrollPane computes its maximum scroll during layout, so this must run before getMaxY is
		// used below.
		this.levelScroll.layout();

		// Scroll to show the current level
		float targetProgress = 1.0f - (levelButtons.get(currentLevel - 1).getY() - getHeight() / 2.0f) / this.levelScroll.getMaxY();
		this.levelScroll.setScrollPercentY(targetProgress);
		// Applies the scroll at once instead of letting it animate from the top.
		this.levelScroll.updateVisualScroll();

		spawnStorm(root, 173.0f, 40.0f, gridStartX);
		spawnEagle(root, 198.0f, 100.0f);

		// Bottom bar
		Actor bottomBar = new TiledGroup(GameAssets.getDefaultPlayScreenPak().findRegion("bg_bottom"), 1245.0f, 81.0f);
		bottomBar.setPosition((getWidth() - bottomBar.getWidth()) / 2.0f, 0.0f);
		root.addActor(bottomBar);

		// Icon buttons on the bottom bar
		final Group iconGroup = new Group();
		iconGroup.setPosition(0.0f, 1.0f);
		root.addActor(iconGroup);

		// Achievements button
		ButtonActor achievementsBtn = UiFactory.createSmallWoodButton(GameAssets.getDefaultPlayScreenPak().findRegion("achieve_icon"));
		achievementsBtn.setPosition(15.0f, 1.0f);
		achievementsBtn.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().getGame().showAchievements();
			}
		}));
		iconGroup.addActor(achievementsBtn);

		// Leaderboard button
		ButtonActor leaderboardBtn = UiFactory.createSmallWoodButton(GameAssets.getDefaultPlayScreenPak().findRegion("leadboard_icon"));
		leaderboardBtn.setPosition(achievementsBtn.getX() + 88.0f, 1.0f);
		leaderboardBtn.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().getGame().submitScore(UiFactory.computeStarTotal());
			}
		}));
		iconGroup.addActor(leaderboardBtn);

		// Rate button
		rateIcon = UiFactory.createSmallWoodButton(GameAssets.getDefaultPlayScreenPak().findRegion("rate_icon"));
		rateIcon.setPosition(getWidth() - rateIcon.getWidth() - 15.0f, 1.0f);
		rateIcon.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				SceneManager.getInstance().getGame().requestReview();
			}
		}));
		iconGroup.addActor(rateIcon);

		// Settings button
		ButtonActor settingsBtn = UiFactory.createSmallWoodButton(GameAssets.getDefaultPlayScreenPak().findRegion("setting_icon"));
		// Mirrors the left side: settings sits 88 units left of the rate button at the right edge.
		settingsBtn.setPosition(rateIcon.getX() - 88.0f, 1.0f);
		settingsBtn.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				BaseDialog dialog = new SettingsDialog();
				dialog.setCloseListener(new AdCallbacks.Callback() {
					@Override
					public void invoke() {
						// The mode labels exist only when the mode button was built, so the
						// refresh is skipped in the video-button branch.
						if (modeButtonFirst != null) {
							refreshModeButtons();
						}
					}
				});
				addActor(dialog);
			}
		}));
		iconGroup.addActor(settingsBtn);

		// Coin counter in top right
		coinCounter = new CoinBalanceDisplay();
		coinCounter.setPosition(getWidth() - coinCounter.getWidth() - screenScale * 45.0f, topBar.getY() + 26.0f);
		iconGroup.addActor(coinCounter);

		// Mode switch button once enough stars are collected, otherwise a rewarded video button
		if (PlayerData.chapterStars(PlayerData.getCurrentChapter()) >= 10) {
			ButtonActor modeBtn = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"), 180.0f, 73.0f);
			modeBtn.setPosition((getWidth() - modeBtn.getWidth()) / 2.0f, -2.0f);
			iconGroup.addActor(modeBtn);

			modeButtonFirst = new TextLabel("", "button");
			modeButtonFirst.setWidth(modeBtn.getWidth());
			modeButtonFirst.setAlignment(Align.center);
			modeButtonFirst.setPosition(0.0f, 54.0f);
			modeBtn.addActor(modeButtonFirst);

			modeButtonSecond = new TextLabel("", "button");
			modeButtonSecond.setWidth(modeBtn.getWidth());
			modeButtonSecond.setAlignment(Align.center);
			modeButtonSecond.setPosition(0.0f, 28.0f);
			modeBtn.addActor(modeButtonSecond);

			refreshModeButtons();
			modeBtn.setClickAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					BaseDialog challengeDialog = new ChallengeDialog();
					challengeDialog.setCloseListener(new AdCallbacks.Callback() {
						@Override
						public void invoke() {
							refreshModeButtons();
						}
					});
					addActor(challengeDialog);
				}
			}));
		} else {
			// Green "watch video for coins" button
			final ButtonActor videoBtn = UiFactory.createGreenVideoButton(100);
			videoBtn.setPosition((getWidth() - videoBtn.getWidth()) / 2.0f, 1.0f);
			iconGroup.addActor(videoBtn);
			videoBtn.setClickAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "level_screen_50_coin");
					SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
						@Override
						public void onRewarded() {
							// The counter's local origin is converted to stage coordinates because
							// the coins are added to the stage root, not to the icon group.
							Vector2 coinPos = coinCounter.localToStageCoordinates(new Vector2(0.0f, 0.0f));
							spawnCoins(coinPos.x, coinPos.y, 100, new AdCallbacks.Callback() {
								@Override
								public void invoke() {
									// The video button disappears only after the coins land and
									// are credited.
									videoBtn.remove();
								}
							});
						}

						@Override
						public void onClosed() {
						}
					});
				}
			}));
		}

		// Apply pending level unlocks
		restoreProgress();

		// Skipped on the first entry
		if (hasEntered) {
			// Runs on every entry after the first one in the process; the first entry only sets
			// the flag.
			SceneManager.getInstance().getGame().requestReview();
		} else {
			hasEntered = true;
		}

		// Extra panel once the game has been launched a few times
		if (PlayerData.getInt("launch_count") >= 4) {
			Actor bonusPanel = new RandomBackgroundPanel();
			bonusPanel.setPosition(getWidth() - bonusPanel.getWidth() - 23.0f, 80.0f);
			root.addActor(bonusPanel);
		}
	}

	/**
	 * Starts a task that runs after one second and then up to ten more times at one-second
	 * intervals; each run returns early while there are no pending levels or no buttons, so it
	 * waits for them.
	 */
	public void restoreProgress() {
		Timer.Task updateTask = new Timer.Task() {
			@Override
			public void run() {
				try {
					String pendingLevels = PlayerData.getPendingLevels();
					if (pendingLevels.equals("") || levelButtons == null) return;

					// Pending levels are cleared and saved before they are applied, so a list is
					// applied once even if a later step fails.
					PlayerData.setPendingLevels("");
					PlayerData.save();
					// The list is comma separated and empty entries are skipped; for example
					// "3,4," unlocks levels 3 and 4 and scrolls to 4, while numbers beyond the
					// grid are ignored.
					String[] parts = pendingLevels.split(",");
					int lastUnlock = 1;
					for (String part : parts) {
						if (part.equals("")) continue;
						int level = Integer.parseInt(part);
						int idx = level - 1;
						if (idx < levelButtons.size()) {
							levelButtons.get(idx).unlock();
							lastUnlock = level;
						}
					}

					// Scroll to the last unlocked level
					if (levelScroll != null) {
						int scrollLevel = lastUnlock > levelButtons.size() ? levelButtons.size() : lastUnlock;
						levelScroll.layout();
						float targetProgress = 1.0f - (levelButtons.get(scrollLevel - 1).getY() - getHeight() / 2.0f) / levelScroll.getMaxY();
						levelScroll.setScrollPercentY(targetProgress);
						levelScroll.updateVisualScroll();
					}
					// Stops the remaining repeats once a list has been applied; an exception
					// anywhere above ends that run without reaching this line.
					refreshCallback.cancel();
				} catch (Exception e) {
				}
			}
		};
		refreshCallback = updateTask;
		Timer.schedule(updateTask, 1.0f, 1.0f, 10);
	}

	@Override
	public void onLoad() {
		// Removes every actor from an earlier visit so the screen is rebuilt from scratch.
		clear();
		SceneManager.getInstance().getGame().hideBanner();
		SoundManager.getInstance().playForScreen(SoundManager.ScreenType.MenuListLevel, true);

		// Default chapter 3
		this.chapter = 3;
		if (!PlayerData.getBoolean(chapter + "_Active1", false)) {
			PlayerData.putBoolean(chapter + "_Active1", true);
			PlayerData.save();
		}

		buildScreen();
	}

	@Override
	protected void onDialogClosed() {
		addActor(new ExitDialog());
	}

	@Override
	protected void onHidden() {
		if (levelButtons != null) {
			levelButtons.clear();
			levelButtons = null;
		}
		// Cancelling here keeps the timer from running against the list that was just cleared.
		if (refreshCallback != null) {
			refreshCallback.cancel();
		}
		levelScroll = null;
	}
}
