/*
 * Runs one level on screen: startLevel loads it, startMission builds the board and HUD, the
 * mission dialog calls startPlay, and from then on the board drives play through the listener
 * methods. A small state machine (Mission, Wait, Pause, AskExtraMove, Finish) decides which taps
 * and dialogs are accepted. Goal progress lives in the board's mission and the HUD reads it on
 * every refresh, while collect only animates icons to their goals. Moves and score are kept here
 * and change only through the board's callbacks and reward grants.
 */
package game.play;

import app.dialog.BoosterDialog;
import app.dialog.SwitchToNormalModeDialog;
import app.dialog.GameOverDialog;
import app.dialog.MissionDialog;
import app.dialog.OutOfMoveDialog;
import app.dialog.PauseDialog;
import app.dialog.WinDialog;
import app.game.actors.ButtonActor;
import app.game.actors.CellGroup;
import app.game.actors.CellView;
import app.game.actors.BoosterCounter;
import app.game.actors.GameBoard;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.game.actors.TiledGroup;
import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.UiFactory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.level.AdCallbacks;
import game.level.Board;
import game.level.BoardActions.CollectType;
import game.level.BoardActions.TargetType;
import game.level.CellList;
import game.level.Level;
import game.level.PlayerData;
import game.level.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays PlayerData's current level: the board, the HUD (goals, moves, score, stars, boosters) and
 * the dialogs at their moments. A move that meets the goals or spends the last move stops play
 * once the board settles; then the moves left turn into specials and the level is won, or the
 * out-of-moves offer comes and, when declined, the level is lost.
 */
public abstract class PlayScreen extends BaseScreen implements AdCallbacks.BoardEventListener {
	/**
	 * MissionDialog.createItem keys of the mission's goals, in the order of goalTargets.
	 */
	private static final String[] GOAL_KEYS = {"power", "power2", "power3", "power4", "blocker_key", "cell_type1", "chain1",
			"super_chain", "blocker1", "blocker2", "blocker3", "blocker4", "blocker_special", "Box", "big_locker_gold", "skeleton",
			"big_pyramid", "big_pyramid", "ColorLocker", "bag", "blocker_flip_o", "spider", "candle", "gecko", "onion", "monster1",
			"monster2", "monster3", "aqua", "rock"};
	/**
	 * The boosters: PlayerData key, icon, and what the next tap does.
	 */
	private static final String[] BOOSTER_KEYS = {"Hammer", "Color", "Thunder", "ThunderV", "Boom"};
	/**
	 * Parallel to BOOSTER_KEYS and BOOSTER_TARGETS: index 0 is the hammer and index 4 the bomb,
	 * and one index selects the key, icon, counter and target.
	 */
	private static final String[] BOOSTER_ICONS = {"collect_fruit", "harvest", "thunder", "thunderv", "bomb"};
	private static final TargetType[] BOOSTER_TARGETS = {TargetType.Hammer, TargetType.Special, TargetType.ThunderH,
			TargetType.ThunderV, TargetType.Boom};

	protected Level level;
	public ArrayList<String> goalNames = new ArrayList<String>();
	public ArrayList<Integer> goalCounts = new ArrayList<Integer>();
	List<Actor> goalIcons = new ArrayList<Actor>();
	Actor hintHand;
	Actor blurOverlay;
	Actor helperCharacter;
	PauseDialog pauseDialog;

	private Board board;
	private GameBoard gameBoard;
	/**
	 * Set from the level only in startLevel, so a following mission keeps the moves left over.
	 */
	private int moves;
	private int score;
	/**
	 * The armed booster's index, -1 for none.
	 */
	private int booster = -1;
	/**
	 * Per goal: the index into goalTargets, or -1 - i for the jewel goal i.
	 */
	private final List<Integer> goalSources = new ArrayList<Integer>();
	private final List<TextLabel> goalLabels = new ArrayList<TextLabel>();
	private final List<BoosterCounter> boosterCounters = new ArrayList<BoosterCounter>();
	private final List<SkinImage> stars = new ArrayList<SkinImage>();
	private TextLabel movesLabel;
	private TextLabel scoreLabel;
	private Group hud;

	/**
	 * Must list the goals in GOAL_KEYS order, and goalProgress must use the same order, since one
	 * index i reads a goal's target, key and progress.
	 */
	private static int[] goalTargets(Level.Mission m) {
		return new int[]{m.collectPower, m.collectPower2, m.collectPower3, m.collectPower4, m.findKey, m.cellType, m.clearChain,
				m.superChain, m.clearBlocker, m.clearBlocker2, m.clearBlocker3, m.clearBlocker4, m.clearBlockerSpecial, m.clearBox,
				m.clearBigLocker, m.skeleton, m.pyramid, m.bigPyramid, m.colorLocker, m.collectSLocker, m.clearFlip, m.clearSpider,
				m.candle, m.gecko, m.onion, m.killMonster, m.killMonster2, m.killMonster3, m.aquarium, m.collectRock};
	}

	private static int[] goalProgress(Level.Mission m) {
		return new int[]{m.collectPowerExtra, m.collectPower2Extra, m.collectPower3Extra, m.collectPower4Extra, m.findKeyExtra,
				m.cellTypeExtra, m.clearChainExtra, m.superChainExtra, m.clearBlockerExtra, m.clearBlocker2Extra, m.clearBlocker3Extra,
				m.clearBlocker4Extra, m.clearBlockerSpecialExtra, m.clearBoxExtra, m.clearBigLockerExtra, m.skeletonExtra,
				m.pyramidExtra, m.bigPyramidExtra, m.colorLockerExtra, m.collectSLockerExtra, m.clearFlipExtra, m.clearSpiderExtra,
				m.candleExtra, m.geckoExtra, m.onionExtra, m.killMonsterExtra, m.killMonster2Extra, m.killMonster3Extra,
				m.aquariumExtra, m.collectRockExtra};
	}

	/**
	 * Loads into level the level the player moves on to (after a win or a skip).
	 */
	protected abstract void loadNextLevel();

	/**
	 * Loads PlayerData's current level, or the next one when a dialog set IsNextLevel, and starts
	 * it with the mission dialog.
	 */
	public void startLevel() {
		// The flag is cleared and saved before loading, so a later start with no new request loads
		// the current level again.
		if (PlayerData.getBoolean("IsNextLevel")) {
			PlayerData.putBoolean("IsNextLevel", false);
			PlayerData.save();
			loadNextLevel();
		} else {
			int chapter = PlayerData.getCurrentChapter();
			level = new Level();
			level.loadLevel(PlayerData.getCurrentLevel(chapter), chapter);
		}
		moves = level.moves;
		score = 0;
		SoundManager.getInstance().playForScreen(SoundManager.ScreenType.Play, true);
		startMission();
	}

	private void startMission() {
		// Removes every actor and forgets the booster, hand, overlay and helper, since their
		// actors go with the cleared screen.
		clear();
		booster = -1;
		blurOverlay = null;
		hintHand = null;
		helperCharacter = null;
		addActor(new TiledGroup(GameAssets.getLevelBackground(), getWidth(), getHeight()));

		board = new Board(level);
		gameBoard = new GameBoard(board);
		gameBoard.setListener(this);
		gameBoard.buildBoard();
		// The board shows its first view; a narrow board is centred.
		Slot view = board.views.get(0);
		Group boardArea = new Group();
		// Cells are 70 px. Example: width 720 and viewSize 9 give x = (720 - 630) / 2 = 45.
		boardArea.setPosition((getWidth() - board.viewSize * 70) / 2, 150);
		boardArea.addActor(gameBoard);
		// Shifts the board so the first view fills the area: view.x columns move left, and because
		// rows count from the top, the rows below the view move down; offsets are in half cells of
		// 35 px. Example: height 12, viewSize 9 and a view at (0, 0) give y = 2 - 3 * 70 = -208.
		gameBoard.setPosition(2 - view.x * 70 + board.offsetX * 35, 2 - (board.height - board.viewSize - view.y) * 70 - board.offsetY * 35);
		addActor(boardArea);

		buildHud();
		// Play waits in Mission until the dialog's close calls startPlay.
		state = ScreenState.Mission;
		addActor(new MissionDialog(this));
	}

	private void buildHud() {
		Level.Mission m = board.mission;
		int[] targets = goalTargets(m);
		goalNames.clear();
		goalCounts.clear();
		goalSources.clear();
		// Jewel goals come first, then every mission target above zero; goalNames, goalCounts,
		// goalSources, goalIcons and goalLabels all share one index.
		for (int i = 0; i < m.collectTypes.size(); i++) {
			goalNames.add(m.collectTypes.get(i).toString());
			goalCounts.add(m.collectTargets.get(i));
			goalSources.add(-1 - i);
		}
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] > 0) {
				goalNames.add(GOAL_KEYS[i]);
				goalCounts.add(targets[i]);
				goalSources.add(i);
			}
		}

		hud = UiFactory.createMissionBox(getWidth());
		hud.setPosition(0, getHeight() - hud.getHeight());
		addActor(hud);
		goalIcons.clear();
		goalLabels.clear();
		// Goals sit 80 px apart and centred: three goals on a 720 px screen start at 240, with
		// icons at 255, 335 and 415.
		float left = (getWidth() - goalNames.size() * 80) / 2;
		for (int i = 0; i < goalNames.size(); i++) {
			Actor icon = MissionDialog.createItem(goalNames.get(i));
			// Scales the icon to 50 px high, whatever its texture size.
			icon.setScale(50 / icon.getHeight());
			icon.setPosition(left + i * 80 + 15, 40);
			hud.addActor(icon);
			goalIcons.add(icon);
			TextLabel label = new TextLabel("", "dialog_text");
			label.setPosition(icon.getX() + 20, 10);
			hud.addActor(label);
			goalLabels.add(label);
		}
		movesLabel = new TextLabel("", "play_move");
		movesLabel.setPosition(25, 45);
		hud.addActor(movesLabel);
		scoreLabel = new TextLabel("", "fntScore");
		scoreLabel.setPosition(getWidth() - 140, 60);
		hud.addActor(scoreLabel);
		stars.clear();
		for (int i = 0; i < 3; i++) {
			SkinImage star = new SkinImage(GameAssets.getDialogScreenPak().findRegion("win_star_grey"), 30, 30);
			star.setPosition(getWidth() - 140 + i * 35, 20);
			hud.addActor(star);
			stars.add(star);
		}

		ButtonActor pause = UiFactory.createSmallWoodButton(GameAssets.getPlayScreenPak().findRegion("setting_icon"));
		pause.setPosition(10, hud.getY() - pause.getHeight() - 10);
		pause.setClickAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				showPause();
			}
		}));
		addActor(pause);

		boosterCounters.clear();
		for (int i = 0; i < BOOSTER_KEYS.length; i++) {
			final int index = i;
			BoosterCounter counter = new BoosterCounter(GameAssets.getDialogScreenPak().findRegion(BOOSTER_ICONS[i]));
			counter.setSkinName(BOOSTER_ICONS[i]);
			// Counters are 115 px apart around the centre, +15 included: i = 0 sits 272.5 px left
			// of it and i = 4 sits 187.5 px right of it.
			counter.setPosition(getWidth() / 2 + (i - 2.5f) * 115 + 15, 25);
			counter.setClickAction(Actions.run(new Runnable() {
				@Override
				public void run() {
					selectBooster(index);
				}
			}));
			addActor(counter);
			boosterCounters.add(counter);
		}
		// Both refreshes need the labels and counters just made, so they run last.
		refreshBoosters();
		refreshHud();
	}

	/**
	 * Shows the moves, the score with its stars, and what each goal still needs.
	 */
	private void refreshHud() {
		movesLabel.setText("" + moves);
		scoreLabel.setText("" + score);
		// A star turns gold when the score reaches its threshold; with thresholds 1000, 2000 and
		// 3000, a score of 2500 lights the first two.
		int[] thresholds = {level.star1, level.star2, level.star3};
		for (int i = 0; i < 3; i++) {
			stars.get(i).setTexture(GameAssets.getDialogScreenPak().findRegion(score >= thresholds[i] ? "win_star_star" : "win_star_grey"));
		}
		ArrayList<Integer> left = goalsLeft();
		// goalsLeft has one entry per goal, matching the goalLabels built in buildHud.
		for (int i = 0; i < left.size(); i++) {
			goalLabels.get(i).setText("" + left.get(i));
		}
	}

	/**
	 * What each goal still needs.
	 */
	private ArrayList<Integer> goalsLeft() {
		Level.Mission m = board.mission;
		int[] progress = goalProgress(m);
		ArrayList<Integer> left = new ArrayList<Integer>();
		for (int i = 0; i < goalNames.size(); i++) {
			int source = goalSources.get(i);
			// Decodes the source: -1 - source turns -3 back into jewel goal 2, and other goals
			// read the mission's progress array. Excess progress is clamped, so 12 done of 10
			// shows 0.
			int done = source < 0 ? m.collectCounts.get(-1 - source) : progress[source];
			left.add(Math.max(0, goalCounts.get(i) - done));
		}
		return left;
	}

	/**
	 * Shows the booster counts PlayerData holds, after the shop sold some.
	 */
	public void refreshBoosters() {
		for (int i = 0; i < BOOSTER_KEYS.length; i++) {
			boosterCounters.get(i).setCount(PlayerData.getInt(BOOSTER_KEYS[i]));
		}
	}

	/**
	 * A booster the player has is armed (or disarmed) for the next tap, with a hand showing where
	 * to tap; one the player lacks is offered in the booster dialog.
	 */
	private void selectBooster(int index) {
		// Boosters respond only while play waits for a move, not during pauses, dialogs or the
		// end.
		if (state != ScreenState.Wait) {
			return;
		}
		BoosterCounter counter = boosterCounters.get(index);
		// With none owned, the booster dialog is offered, and a purchase flies its icon to this
		// counter.
		if (PlayerData.getInt(BOOSTER_KEYS[index]) == 0) {
			addActor(new BoosterDialog(BOOSTER_ICONS[index], BOOSTER_KEYS[index], new FlyToCounterCallback(this, counter, BOOSTER_KEYS[index])));
			return;
		}
		// Decided before disarming: tapping the armed booster again disarms it, and tapping
		// another booster switches to it.
		boolean arm = booster != index;
		disarmBooster();
		if (arm) {
			booster = index;
			counter.startPulse();
			blurOverlay = new SkinImage(GameAssets.getDialogScreenPak().findRegion("blur"));
			blurOverlay.setSize(hud.getWidth(), hud.getHeight());
			blurOverlay.setTouchable(Touchable.disabled);
			hud.addActor(blurOverlay);
			// The hand appears only when the board finds a possible move, and it points at the
			// hint's first cell.
			CellList hint = board.findHint();
			if (!hint.isEmpty()) {
				showHandHint(counter, hint.get(0));
			}
		}
	}

	private void disarmBooster() {
		if (booster >= 0) {
			// booster still holds the previous index here, so its pulse is the one stopped.
			boosterCounters.get(booster).resetPulse();
		}
		booster = -1;
		if (blurOverlay != null) {
			blurOverlay.remove();
			blurOverlay = null;
		}
		if (hintHand != null) {
			hintHand.remove();
		}
	}

	/**
	 * A hand moves from the booster's counter to the cell, then again while the booster stays
	 * armed.
	 */
	void showHandHint(BoosterCounter counter, Slot slot) {
		Vector2 from = counter.localToStageCoordinates(new Vector2(counter.getWidth() / 2, counter.getHeight() / 2));
		// The centre of the cell: x grows with the column, and y is flipped because row 0 is the
		// top. With height 9, a cell in row 0 sits at y = 8.5 * 70 = 595.
		Vector2 to = gameBoard.localToStageCoordinates(new Vector2((slot.x + 0.5f) * 70, (board.height - 0.5f - slot.y) * 70));
		hintHand = new SkinImage(GameAssets.loadPak("lucky.pak").findRegion("hand"));
		hintHand.setTouchable(Touchable.disabled);
		hintHand.setPosition(from.x, from.y);
		addActor(hintHand);
		hintHand.addAction(Actions.sequence(Actions.moveTo(to.x, to.y, 1f), Actions.run(new RepeatHandHintRunnable(this, counter, slot))));
	}

	/**
	 * The booster of a reward effect: 1 bomb, 2 hammer, 3 thunder.
	 */
	private static int boosterOf(int effect) {
		// Any effect other than 1 or 2 maps to the thunder.
		return effect == 1 ? 4 : effect == 2 ? 0 : 2;
	}

	/**
	 * Grants the booster of a reward effect; its icon flies to its counter.
	 */
	public void showBoosterEffect(int index) {
		int i = boosterOf(index);
		// The grant is stored and saved before the icon flies, so it is kept even if the screen
		// changes during the flight.
		PlayerData.putInt(BOOSTER_KEYS[i], PlayerData.getInt(BOOSTER_KEYS[i]) + 1);
		PlayerData.save();
		Actor icon = new SkinImage(GameAssets.getDialogScreenPak().findRegion(BOOSTER_ICONS[i]));
		icon.setPosition((getWidth() - icon.getWidth()) / 2, getHeight() / 2);
		addActor(icon);
		// Reuses the booster dialog's fly-to-counter path for a grant that has no dialog.
		new FlyToCounterCallback(this, boosterCounters.get(i), BOOSTER_KEYS[i]).onItem(icon);
	}

	/**
	 * Called when the mission dialog closes: play begins, and a player with no booster is offered
	 * one for a video.
	 */
	public void startPlay() {
		// Only the first close of the mission dialog starts play.
		if (state != ScreenState.Mission) {
			return;
		}
		state = ScreenState.Wait;
		gameBoard.start();
		int owned = 0;
		for (String key : BOOSTER_KEYS) {
			owned += PlayerData.getInt(key);
		}
		if (owned == 0) {
			// The range is inclusive, so any of the three effects can come up.
			int effect = MathUtils.random(1, 3);
			ButtonActor helper = UiFactory.createVideoButton(BOOSTER_ICONS[boosterOf(effect)]);
			// Starts just off the left edge above the board and slides in to x = 10.
			helper.setPosition(-helper.getWidth(), 150 + board.viewSize * 70);
			helper.addAction(Actions.moveBy(helper.getWidth() + 10, 0, 0.5f));
			helper.setClickAction(Actions.run(new RewardAdRunnable(this, effect)));
			addActor(helper);
			helperCharacter = helper;
		}
	}

	public Level getLevel() {
		return level;
	}

	public int getScore() {
		return score;
	}

	public void addMoves(int count) {
		moves += count;
		refreshHud();
	}

	/**
	 * The "5 moves" sign flies from (x, y), in stage coordinates, to the moves.
	 */
	public void showMoveBonusText(float x, float y) {
		Actor sign = new SkinImage(GameAssets.getDialogScreenPak().findRegion("text_5_move"));
		sign.setPosition(x, y);
		addActor(sign);
		UiFactory.animateShrinkToTarget(sign, movesLabel, Actions.run(new Runnable() {
			@Override
			public void run() {
				sign.remove();
			}
		}));
	}

	private void showPause() {
		if (state != ScreenState.Wait) {
			return;
		}
		// Leaving Wait blocks booster taps and a second pause until resumeGame.
		state = ScreenState.Pause;
		pauseDialog = new PauseDialog(this);
		addActor(pauseDialog);
	}

	/**
	 * The pause dialog closed; boosters bought in its shop show.
	 */
	public void resumeGame() {
		// Only a paused screen returns to Wait, so a dialog that closes after the level has ended
		// doesn't reopen play.
		if (state == ScreenState.Pause) {
			state = ScreenState.Wait;
		}
		pauseDialog = null;
		refreshBoosters();
	}

	/**
	 * Stops what the screen itself runs, such as the booster hand.
	 */
	public void stopTimers() {
		// Only the root's own actions are cleared; actions attached to child actors keep running.
		getRoot().clearActions();
	}

	@Override
	protected void onDialogClosed() {
		// showPause ignores this unless play is waiting.
		showPause();
	}

	/**
	 * Flies a goal's icon from the actor to the goal in the HUD: a piece handed over (a key, a
	 * pearl) flies itself, a cell is copied.
	 */
	private void collect(Actor from, String key, int amount) {
		// indexOf gives -1 for an event that is not a goal of this mission, and then nothing
		// flies. When both pyramid goals are set, it always picks the first of them.
		int index = goalNames.indexOf(key);
		if (index < 0 || from == null) {
			return;
		}
		Vector2 at = from.localToStageCoordinates(new Vector2(0, 0));
		Actor item = from;
		// The board keeps its cell views, so a copy of the goal icon flies in their place; other
		// actors are moved onto the screen themselves.
		if (from instanceof CellView || from instanceof CellGroup) {
			item = MissionDialog.createItem(key);
			item.setScale(50 / item.getHeight());
		}
		// at is in stage coordinates and is taken before addActor changes the actor's parent.
		item.setPosition(at.x, at.y);
		addActor(item);
		new CollectToGoalRunnable(this, index, item, amount, key).run();
	}

	/**
	 * The board lets go of the view of a cell it clears without an effect of its own (a drop at
	 * its exit, a killed monster, an obstacle's last hit): once the hit is over, a view the board
	 * no longer holds fades out.
	 */
	private void release(final Actor cell) {
		// Deferred as an action, so the scan sees the board after the current callback returns.
		addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				for (int x = 0; x < board.width; x++) {
					for (int y = 0; y < board.height; y++) {
						// A view still held by any cell stays; only a view no cell holds fades,
						// and the cast requires it to be a CellView.
						if (gameBoard.getCell(x, y, true) == cell) {
							return;
						}
					}
				}
				((CellView) cell).fadeOutIcon();
			}
		}));
	}

	void onItemCollected(Actor actor, int index, int amount, String key) {
		actor.remove();
		// A 10% pulse over 0.2 s; the label's number comes from refreshHud reading the mission,
		// not from amount.
		goalIcons.get(index).addAction(Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.1f, -0.1f, 0.1f)));
		refreshHud();
	}

	@Override
	public void onGoalReached() {
		gameBoard.stopUserMove();
	}

	@Override
	public void onMoveUsed(boolean byUser) {
		// Every used move counts down moves, but only user moves add to level.counter.
		moves--;
		refreshHud();
		if (byUser) {
			level.counter++;
		}
	}

	/**
	 * Play has stopped: with the goals met, on to the next mission or the bonus; else, out of
	 * moves, the offer of more.
	 */
	@Override
	public void onUserMoveStopped() {
		disarmBooster();
		// With the goals met, a further mission rebuilds the board from the level and keeps the
		// moves left; on the last mission the moves left go to startAutoMove.
		if (board.checkGoals(true)) {
			state = ScreenState.Finish;
			if (level.hasNextMission()) {
				level.nextMission();
				startMission();
			} else {
				gameBoard.startAutoMove(moves);
			}
			return;
		}
		// Out of moves with goals unmet: the offer either adds moves and resumes checking the
		// board, or ends play.
		state = ScreenState.AskExtraMove;
		addActor(new OutOfMoveDialog(level, goalNames, goalsLeft(), board.mission.missionType, new AdCallbacks.ExtraMoveCallback() {
			@Override
			public void onReward(int count, float x, float y) {
				addMoves(count);
				showMoveBonusText(x, y);
				state = ScreenState.Wait;
				gameBoard.startCheck();
			}

			@Override
			public void onCancel() {
				state = ScreenState.Finish;
				gameBoard.finishUserMoves();
			}
		}));
	}

	@Override
	public void onMovesRemaining(int count, AdCallbacks.Callback then) {
		// Each call turns up to three of the moves left into specials; count is the moves left / 3.
		for (int i = 0; i <= count; i++) {
			// The loop runs count + 1 times: count 2 gives three calls, enough for up to nine
			// moves.
			then.invoke();
		}
	}

	@Override
	public void onBonusSpecial(Actor cell, final AdCallbacks.Callback then) {
		// The cell grows 20% and back over 0.3 s before the next step runs.
		cell.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.15f), Actions.scaleTo(1, 1, 0.15f), Actions.run(new Runnable() {
			@Override
			public void run() {
				then.invoke();
			}
		})));
	}

	/**
	 * The level is over: won when the goals are met, else lost (with, in challenge mode, the offer
	 * to play it in normal mode).
	 */
	@Override
	public void onFinished() {
		state = ScreenState.Finish;
		// Goals are checked again here, so met goals always win, however play ended.
		if (board.checkGoals(true)) {
			addActor(new WinDialog(this));
			return;
		}
		final GameOverDialog gameOver = new GameOverDialog(this);
		addActor(gameOver);
		// Only world 3 in challenge mode gets this offer, shown over the game-over dialog.
		if (PlayerData.isChallengeMode() && level.world == 3) {
			SwitchToNormalModeDialog challenge = new SwitchToNormalModeDialog(level);
			challenge.setOnConfirm(new AdCallbacks.Callback() {
				@Override
				public void invoke() {
					// Confirming drops the game-over dialog and starts PlayerData's current level
					// again through startLevel, which rebuilds the screen.
					gameOver.remove();
					startLevel();
				}
			});
			addActor(challenge);
		}
	}

	@Override
	public void onRefreshFailed() {
		gameBoard.finish();
	}

	@Override
	public TargetType getSelectedBooster() {
		// Maps the armed index through BOOSTER_TARGETS, and gives None when nothing is armed.
		return booster < 0 ? TargetType.None : BOOSTER_TARGETS[booster];
	}

	@Override
	public void onBoosterUsed() {
		// Reads the key before disarmBooster sets booster to -1; the board must call this only
		// while a booster is armed.
		String key = BOOSTER_KEYS[booster];
		PlayerData.putInt(key, PlayerData.getInt(key) - 1);
		PlayerData.save();
		disarmBooster();
		refreshBoosters();
	}

	@Override
	public void onScore(int x, int y, int points) {
		// Each award relights the stars through refreshHud.
		score += points;
		refreshHud();
	}

	@Override
	public void showOverlay(Actor actor) {
		addActor(actor);
	}

	/**
	 * Play stops after a move that met the goals (the jewel goals are counted as jewels go and
	 * checked here) or was the last.
	 */
	@Override
	public void onTurnEnded() {
		refreshHud();
		// Either condition stops user moves; onUserMoveStopped then tells a win apart from an
		// out-of-moves offer.
		if (board.checkGoals(true) || moves <= 0) {
			gameBoard.stopUserMove();
		}
	}

	/**
	 * Keys are the one goal the board leaves to the screen to count.
	 */
	@Override
	public void onKeyCollected(Actor key) {
		// Counted before the flight starts, so the HUD number drops when the icon lands and
		// refreshHud runs.
		board.mission.findKeyExtra++;
		collect(key, "blocker_key", 1);
	}

	@Override
	public void onJewelCollected(Actor cell, CollectType type, boolean onX2) {
		// type.toString() matches the names buildHud took from collectTypes; a jewel on an X2 cell
		// sends an amount of 2.
		collect(cell, type.toString(), onX2 ? 2 : 1);
	}

	@Override
	public void onPowerCollected(Actor cell) {
		// release is deferred, so collect reads the view's position before the view can fade.
		release(cell);
		collect(cell, "power", 1);
	}

	@Override
	public void onPower2Collected(Actor cell) {
		release(cell);
		collect(cell, "power2", 1);
	}

	@Override
	public void onPower3Collected(Actor cell) {
		release(cell);
		collect(cell, "power3", 1);
	}

	@Override
	public void onDropCollected(Actor cell) {
		release(cell);
		collect(cell, "power4", 1);
	}

	@Override
	public void onBubblePopped(Actor ground) {
		collect(ground, "cell_type1", 1);
	}

	@Override
	public void onChainBroken(Actor cell) {
		collect(cell, "chain1", 1);
	}

	@Override
	public void onSuperChainBroken(Actor cell) {
		collect(cell, "super_chain", 1);
	}

	@Override
	public void onBlockerBroken(Actor cell) {
		release(cell);
		collect(cell, "blocker1", 1);
	}

	@Override
	public void onBlocker2Broken(Actor cell) {
		release(cell);
		collect(cell, "blocker2", 1);
	}

	@Override
	public void onBlocker3Broken(Actor cell) {
		collect(cell, "blocker3", 1);
	}

	@Override
	public void onBlocker4Broken(Actor cell) {
		collect(cell, "blocker4", 1);
	}

	@Override
	public void onToxicBroken(Actor cell) {
		release(cell);
		collect(cell, "blocker_special", 1);
	}

	@Override
	public void onBoxBroken(Actor cell) {
		release(cell);
		collect(cell, "Box", 1);
	}

	@Override
	public void onTomatoCollected(Actor tomato) {
		collect(tomato, "big_locker_gold", 1);
	}

	@Override
	public void onSkeletonKilled(Actor heart) {
		collect(heart, "skeleton", 1);
	}

	@Override
	public void onPyramidBuilt(Actor cell) {
		release(cell);
		collect(cell, "big_pyramid", 1);
	}

	@Override
	public void onPearlCollected(Actor pearl) {
		collect(pearl, "ColorLocker", 1);
	}

	/**
	 * Pearls from a chest and loose pearls feed the same ColorLocker goal.
	 */
	@Override
	public void onChestPearlCollected(Actor pearl) {
		collect(pearl, "ColorLocker", 1);
	}

	@Override
	public void onGoldCollected(Actor cell) {
		release(cell);
		collect(cell, "bag", 1);
	}

	@Override
	public void onMummyKilled(Actor mummy) {
		collect(mummy, "blocker_flip_o", 1);
	}

	@Override
	public void onAntKilled(Actor ant) {
		collect(ant, "spider", 1);
	}

	@Override
	public void onCandleBurnt(Actor candle) {
		collect(candle, "candle", 1);
	}

	@Override
	public void onGeckoCollected(Actor cell) {
		release(cell);
		collect(cell, "gecko", 1);
	}

	@Override
	public void onOnionCollected(Actor gem) {
		collect(gem, "onion", 1);
	}

	@Override
	public void onMonsterKilled(Actor cell) {
		release(cell);
		collect(cell, "monster1", 1);
	}

	@Override
	public void onMonster2Killed(Actor cell) {
		release(cell);
		collect(cell, "monster2", 1);
	}

	@Override
	public void onBigMonsterKilled(Actor cell) {
		release(cell);
		collect(cell, "monster3", 1);
	}

	@Override
	public void onFishCaught(Actor fish) {
		collect(fish, "aqua", 1);
	}

	@Override
	public void onBoatCollected(Actor rock) {
		collect(rock, "rock", 1);
	}

	@Override
	public void onToxicSpread() {
	}

	@Override
	public void onMissionClosed() {
	}

	@Override
	public void onBoardSwitched() {
	}
}
