/*
 * Loads one level from XML into public fields and per-mission goal data, and adjusts the saved
 * score of a later level from the stars earned. loadLevel takes the XML from preferences when the
 * saved copy is current, or else from a bundled asset or an earlier layout with reduced
 * difficulty. It then scales moves and star thresholds and passes each Mission element to
 * parseMission. parseMission zeroes the goal counters, fills them through parseCollectGoals,
 * builds the grid and then adds scripted help steps through initLevelGoals, which reads mode and
 * levelNumber, so both must be set first. parsePaths and parseScroll fill the paths, start flags
 * and scroll cells, and nextMission moves missionIndex through the parsed missions.
 */
package game.level;

import java.util.ArrayList;
import java.util.List;

import app.managers.LanguageManager;
import app.ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import game.level.BoardActions.CollectType;
import math.MathUtil;

public class Level {

	/**
	 * Game modes. The integer id that loadLevel, updateScore and stored data use comes from toId
	 * and fromId, not from the ordinal, so Adventure has ordinal 1 but id 2, and HardMode has
	 * ordinal 2 but id 1.
	 */
	public enum Mode {
		Story, Adventure, HardMode, Collect;

		public static int toId(Mode mode) {
			switch (mode) {
			case Story:
				return 0;
			case HardMode:
				return 1;
			case Adventure:
				return 2;
			case Collect:
				return 3;
			}
			// Reached only for a constant that has no case above; such a constant maps to id 0,
			// the same as Story.
			return 0;
		}

		public static Mode fromId(int id) {
			switch (id) {
			case 0:
				return Story;
			case 1:
				return HardMode;
			case 2:
				return Adventure;
			case 3:
				return Collect;
			default:
				// Unknown ids give null. loadLevel with such an id leaves mode null, and
				// initLevelGoals then adds no scripted steps.
				return null;
			}
		}
	}

	/**
	 * Collect is the only constant, so MissionType.valueOf in parseMission accepts just the text
	 * Collect, and any other text throws an exception that loadLevel catches.
	 */
	public enum MissionType {
		Collect
	}

	public enum ComboMission {
		Collect
	}

	/**
	 * Goal data for one mission of a level. parseMission zeroes each counter and its Extra
	 * partners, and parseCollectGoals sets the counters from XML; parseMission and initLevelGoals
	 * fill the collect lists, the grid and the help lists. As an inner class, a Mission can only
	 * be created through a Level instance.
	 */
	public class Mission {
		public MissionType missionType;

		public int collectPower;
		/**
		 * collectPowerGoal starts equal to collectPower; both come from the same CollectPower
		 * value, or 0 when that tag is absent.
		 */
		public int collectPowerGoal;
		public int collectPowerExtra;
		public int collectPower2;
		public int collectPower2Extra;
		public int findKey;
		public int findKeyExtra;
		public int cellType;
		public int cellTypeExtra;
		public int clearChain;
		public int clearChainExtra;
		public int superChain;
		public int superChainExtra;

		public int clearBlockerExtra;

		public int clearBlockerExtra2;
		public int clearBlocker;

		public int clearBlockerExtra3;

		public int clearBlocker2;
		public int clearBlocker2Extra;
		public int clearBlocker3;
		public int clearBlocker3Extra;
		public int clearBlocker4;
		public int clearBlocker4Extra;

		public int killMonster;
		public int killMonsterExtra;

		public int killMonster2;
		public int killMonster2Extra;
		public int killMonster3;
		public int killMonster3Extra;
		public int collectPower3;
		public int collectPower3Extra;
		public int collectPower4;
		public int collectPower4Extra;

		public int clearBlockerSpecial;
		public int clearBlockerSpecialExtra;
		public int clearBox;
		public int clearBoxExtra;
		public int clearBigLocker;
		public int clearBigLockerExtra;

		public int skeleton;
		public int skeletonExtra;
		public int clearFlip;
		public int clearFlipExtra;
		public int pyramid;
		public int pyramidExtra;

		public int clearSpider;
		public int clearSpiderExtra;

		public int bigPyramid;
		public int bigPyramidExtra;

		public int colorLocker;
		public int colorLockerExtra;
		public int collectRock;
		public int collectRockExtra;
		public int collectSLocker;
		public int collectSLockerExtra;

		public int candleExtra;
		public int candleExtra2;
		public int candle;

		public int geckoExtra;
		public int gecko;

		public int onionExtra;
		public int onion;

		public int aquariumExtra;
		public int aquariumExtra2;

		/**
		 * Set when at least one CollectTarget entry is positive. It stays false when every target
		 * is zero or negative, or when there is no CollectType tag.
		 */
		public boolean hasCollectTarget;
		/**
		 * collectTypes, collectCounts and collectTargets are parallel lists: after parsing, index
		 * i of each belongs to the same kept type, and its count starts at 0.
		 */
		public ArrayList<CollectType> collectTypes;
		public ArrayList<Integer> collectCounts;
		public ArrayList<Integer> collectTargets;

		public int rows;
		public int cols;

		/**
		 * Indexed as grid[row][col]. Each row holds the comma-separated fields of its RowN tag,
		 * padded to nine fields when the tag has eight.
		 */
		public String grid[][];
		/**
		 * True only for the scripted Collect-mode levels in initLevelGoals; on every other level
		 * the three help lists stay null.
		 */
		public boolean hasGoals;

		public int startIndex;

		/**
		 * cellGroups, goalCells and helpTexts are parallel lists: entry i of each forms one help
		 * step, and every scripted level sets startIndex to 0.
		 */
		public CellGroupList cellGroups;
		public ArrayList<String> helpTexts;
		public ArrayList<Slot> goalCells;
		public int aquarium;

		/**
		 * Set only for levels 16 and 160 in Collect mode.
		 */
		public boolean specialLevel;
	}

	/**
	 * Set by loadLevel from the mode id through fromId, so it can be null.
	 */
	public Mode mode;
	/**
	 * The mode id, as Mode.toId gives it.
	 */
	public int world;
	/**
	 * Read through ComboMission.valueOf, whose only accepted text is Collect.
	 */
	public ComboMission comboMission;
	/**
	 * Move count after loadLevel applies the fallback, challenge and decrease scaling.
	 */
	public int moves;
	public int levelNumber;
	/**
	 * Read from the optional Time tag. loadLevel never resets it, so when the tag is absent it
	 * keeps the value from an earlier load.
	 */
	public int time;
	public int type;
	/**
	 * Star score thresholds, scaled by the same combined factor as moves and then rounded.
	 */
	public int star1;
	public int star2;
	public int star3;
	public List<Mission> missions;
	/**
	 * Index into missions; each load resets it to 0 and nextMission advances it.
	 */
	public int missionIndex;


	/**
	 * One list of cells per ';'-separated path in the Path tag, in file order. loadLevel rebuilds
	 * this list before parsePaths appends to it.
	 */
	public ArrayList<ArrayList<Slot>> paths;
	/**
	 * One flag per ';'-separated entry of the Start tag; only the text 1 gives true.
	 */
	public ArrayList<Boolean> startFlags;
	public ArrayList<Slot> scrollCells;

	public int counter = 0;

	/**
	 * Throws when missionIndex is past the parsed missions, so a caller that advances through
	 * nextMission must check hasNextMission first.
	 */
	public Mission currentMission() {
		return missions.get(missionIndex);
	}

	// Adjusts the score of the next level from the stars earned on the last three levels
	public static void updateScore(int mode, int level) {
		// Levels 1 and 2 have no block of three levels behind them, so nothing is adjusted.
		if (level < 3) {
			return;
		}
		// Only mode id 3, which fromId maps to Collect, is adjusted.
		if (mode == 3) {
			// rem is 2 only when level is a multiple of 3. Level 9 gives (9 - 1) % 3 = 2, so the
			// stars of levels 7, 8 and 9 are read; level 10 gives 0, and nothing changes.
			int rem = (level - 1) % 3;
			if (rem == 2) {
				int firstStars = PlayerData.getStars(mode, level - 2);
				int secondStars = PlayerData.getStars(mode, level - 1);
				int thirdStars = PlayerData.getStars(mode, level);
				int sRequire = 3;
				// The stars each level needs fall as the level number grows, from 8 up to level 30
				// down to 1 above level 400. Level 45, for example, needs at least 7 on each of
				// the three levels.
				if (level <= 30) {
					sRequire = 8;
				} else if (level <= 60) {
					sRequire = 7;
				} else if (level <= 100) {
					sRequire = 6;
				} else if (level <= 200) {
					sRequire = 5;
				} else if (level <= 250) {
					sRequire = 4;
				} else if (level <= 300) {
					sRequire = 3;
				} else if (level <= 400) {
					sRequire = 2;
				} else {
					sRequire = 1;
				}
				
				// Score saved for the current level; the adjusted value is written for the next
				// level instead.
				int score = PlayerData.getScoreFor(mode, level);

				// When all three levels meet the requirement, the score goes down by 2 if it is
				// above 90 and by 1 otherwise: 95 becomes 93, and 80 becomes 79.
				if (firstStars >= sRequire && secondStars >= sRequire && thirdStars >= sRequire) {
					if (score > 90) {
						score -= 2;
					} else {
						score -= 1;
					}
				} else if ((level < 400) && ((firstStars < 0 && secondStars < 0) || (secondStars < 0 && thirdStars < 0)
						|| (firstStars < 0 && thirdStars < 0))) {
					// Below level 400, the score goes up when at least two of the three star
					// values are negative: by 2 above 90, by 1 otherwise.
					if (score > 90) {
						score += 2;
					} else {
						score += 1;
					}
				} else if (firstStars < 0 && secondStars < 0 && thirdStars < 0) {
					if (score > 90) {
						score += 2;
					} else {
						score += 1;
					}
				}
				
				// The result is clamped to 60..100. A score of 99 raised by 2 gives 101 and is
				// saved as 100, and a stored 55 left unchanged is saved as 60.
				if (score > 100) {
					score = 100;
				} else if (score < 60) {
					score = 60;
				}

				// Saved for level + 1 with no mode argument, unlike the reads above.
				PlayerData.setScoreFor(level+1, score);
			}
		}
	}

	/**
	 * Adds scripted help steps to a mission for fixed level numbers, in Collect mode only. The
	 * level number alone picks the steps, so every mission of such a level gets the same ones.
	 * Each step appends a cell group, a goal slot and a translated help text at the same index.
	 * Levels not listed keep hasGoals false and their lists null.
	 */
	private void initLevelGoals(Mission mission) {
		if (mode == Mode.Collect) {
			if (levelNumber == 1) {
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 6));
				cellGroup.add(new Slot(3, 6));
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(3, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 360));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_1"));
			} else if (levelNumber == 3) {
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(2, 4));
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(2, 3));
				cellGroup.add(new Slot(3, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, -30));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_2"));
			} else if(levelNumber == 4){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(4, 4));
				cellGroup.add(new Slot(5, 4));
				cellGroup.add(new Slot(4, 3));
				cellGroup.add(new Slot(5, 3));
				cellGroup.add(new Slot(4, 2));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 100));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_3"));
				
				// Level 4 adds a second step whose cell group is empty, so that step has a goal
				// slot and a text but no cells.
				CellList cellGroup2 = new CellList();
				mission.cellGroups.add(cellGroup2);
				mission.goalCells.add(new Slot(77, 100));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_23"));
			}else if (levelNumber == 5){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 6));
				cellGroup.add(new Slot(0,5));
				cellGroup.add(new Slot(0,4));
				cellGroup.add(new Slot(0,3));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(1,4));
				cellGroup.add(new Slot(1,3));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_4"));
			}else if (levelNumber == 6){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 7));
				cellGroup.add(new Slot(2,7));
				cellGroup.add(new Slot(2,6));
				cellGroup.add(new Slot(1,6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 280));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_5"));
			}else if (levelNumber == 8){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(3, 3));
				cellGroup.add(new Slot(4,3));
				cellGroup.add(new Slot(2,2));
				cellGroup.add(new Slot(3,2));
				cellGroup.add(new Slot(4,2));
				cellGroup.add(new Slot(5,2));
				cellGroup.add(new Slot(2,1));
				cellGroup.add(new Slot(3,1));
				cellGroup.add(new Slot(4,1));
				cellGroup.add(new Slot(5,1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 170));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_6"));
			}else if (levelNumber == 9){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(3, 3));
				cellGroup.add(new Slot(4,3));
				cellGroup.add(new Slot(4,2));
				cellGroup.add(new Slot(4,4));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 100));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_7"));
			}else if (levelNumber == 10){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 0));
				cellGroup.add(new Slot(2,1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 300));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_8"));
			}else if (levelNumber == 11){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 7));
				cellGroup.add(new Slot(2, 7));
				cellGroup.add(new Slot(1, 6));
				cellGroup.add(new Slot(2, 6));
				cellGroup.add(new Slot(1, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 300));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_9"));
			}else if (levelNumber == 15){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(5, 3));
				cellGroup.add(new Slot(4, 2));
				cellGroup.add(new Slot(5, 2));
				cellGroup.add(new Slot(4, 1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 150));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_10"));
			}else if (levelNumber == 16){
				mission.hasGoals = true;
				mission.startIndex = 0;
				// Levels 16 and 160 are the only scripted levels that set specialLevel.
				mission.specialLevel = true;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(4, 0));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 330));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_11"));
			}else if (levelNumber == 19){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 2));
				cellGroup.add(new Slot(2, 2));
				cellGroup.add(new Slot(3, 2));
				cellGroup.add(new Slot(2, 1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 200));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_12"));
			}else if (levelNumber == 23){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(2, 4));
				cellGroup.add(new Slot(3, 4));
				cellGroup.add(new Slot(3, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 400));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_32"));
			}else if (levelNumber == 25){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(2, 4));
				cellGroup.add(new Slot(1, 3));
				cellGroup.add(new Slot(2, 3));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 50));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_13"));
			}else if (levelNumber == 34){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 6));
				cellGroup.add(new Slot(2, 6));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(2, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_14"));
			}else if (levelNumber == 40){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 7));
				cellGroup.add(new Slot(2, 6));
				cellGroup.add(new Slot(3, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 300));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_15"));
				
				// The second step of level 40 lists nine cells, in place of the three of its first
				// step.
				CellList cellGroup2 = new CellList();
				cellGroup2.add(new Slot(0, 7));
				cellGroup2.add(new Slot(1, 7));
				cellGroup2.add(new Slot(6, 7));
				cellGroup2.add(new Slot(7, 7));
				cellGroup2.add(new Slot(8, 7));
				cellGroup2.add(new Slot(0, 6));
				cellGroup2.add(new Slot(8, 6));
				cellGroup2.add(new Slot(0, 5));
				cellGroup2.add(new Slot(8, 5));
				mission.cellGroups.add(cellGroup2);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_16"));
			}else if (levelNumber == 51){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 1));
				cellGroup.add(new Slot(0, 0));
				cellGroup.add(new Slot(1, 0));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 300));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_17"));
			}else if (levelNumber == 60){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 4));
				cellGroup.add(new Slot(0, 3));
				cellGroup.add(new Slot(0, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 50));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_18"));
			}else if (levelNumber == 70){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 4));
				cellGroup.add(new Slot(0, 3));
				cellGroup.add(new Slot(1, 3));
				cellGroup.add(new Slot(1, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_19"));
			}else if (levelNumber == 80){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(4, 3));
				cellGroup.add(new Slot(4, 2));
				cellGroup.add(new Slot(5, 2));
				cellGroup.add(new Slot(4, 1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 150));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_20"));
			}else if (levelNumber == 101){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(3, 4));
				cellGroup.add(new Slot(4, 4));
				cellGroup.add(new Slot(3, 3));
				cellGroup.add(new Slot(3, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 470));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_21"));
			}else if (levelNumber == 140){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 4));
				cellGroup.add(new Slot(0, 3));
				cellGroup.add(new Slot(0, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 50));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_22"));
			}else if (levelNumber == 160){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.specialLevel = true;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 5));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(3, 5));
				cellGroup.add(new Slot(4, 5));
				cellGroup.add(new Slot(5, 5));
				cellGroup.add(new Slot(6, 5));
				cellGroup.add(new Slot(7, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_24"));
				
				// Level 160 repeats the same eight cells in both steps, with a different help text
				// for each.
				CellList cellGroup2 = new CellList();
				cellGroup2.add(new Slot(0, 5));
				cellGroup2.add(new Slot(1, 5));
				cellGroup2.add(new Slot(2, 5));
				cellGroup2.add(new Slot(3, 5));
				cellGroup2.add(new Slot(4, 5));
				cellGroup2.add(new Slot(5, 5));
				cellGroup2.add(new Slot(6, 5));
				cellGroup2.add(new Slot(7, 5));
				mission.cellGroups.add(cellGroup2);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_25"));
			}else if (levelNumber == 210){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 6));
				cellGroup.add(new Slot(1, 6));
				cellGroup.add(new Slot(0, 5));
				cellGroup.add(new Slot(0, 4));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_27"));
				
				CellList cellGroup2 = new CellList();
				cellGroup2.add(new Slot(1, 6));
				cellGroup2.add(new Slot(1, 5));
				cellGroup2.add(new Slot(1, 4));
				cellGroup2.add(new Slot(2, 4));
				mission.cellGroups.add(cellGroup2);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_28"));
			}else if (levelNumber == 250){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(2, 4));
				cellGroup.add(new Slot(1, 3));
				cellGroup.add(new Slot(1, 5));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_29"));
				
				CellList cellGroup2 = new CellList();
				cellGroup2.add(new Slot(1, 7));
				cellGroup2.add(new Slot(1, 6));
				cellGroup2.add(new Slot(3, 7));
				cellGroup2.add(new Slot(3, 6));
				cellGroup2.add(new Slot(3, 5));
				cellGroup2.add(new Slot(5, 7));
				cellGroup2.add(new Slot(5, 6));
				cellGroup2.add(new Slot(5, 5));
				cellGroup2.add(new Slot(7, 7));
				cellGroup2.add(new Slot(7, 6));
				cellGroup2.add(new Slot(7, 5));
				mission.cellGroups.add(cellGroup2);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_31"));
			}else if (levelNumber == 300){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 5));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(1, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_33"));
			}else if (levelNumber == 350){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(1, 3));
				cellGroup.add(new Slot(2, 3));
				cellGroup.add(new Slot(2, 4));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 450));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_26"));
			}else if (levelNumber == 400){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 6));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(2, 7));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_34"));
			}else if (levelNumber == 450){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(1, 4));
				cellGroup.add(new Slot(1, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 350));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_35"));
			}else if (levelNumber == 500){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(2, 2));
				cellGroup.add(new Slot(2, 1));
				cellGroup.add(new Slot(1, 1));
				cellGroup.add(new Slot(3, 1));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 250));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_36"));
			}else if (levelNumber == 550){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(0, 6));
				cellGroup.add(new Slot(0, 5));
				cellGroup.add(new Slot(1, 5));
				cellGroup.add(new Slot(1, 7));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 350));
				// Level 550 uses the same help text key as level 70.
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_19"));
			}else if (levelNumber == 600){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(3, 8));
				cellGroup.add(new Slot(3, 7));
				cellGroup.add(new Slot(4, 7));
				cellGroup.add(new Slot(3, 6));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 250));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_37"));
			}else if (levelNumber == 700){
				mission.hasGoals = true;
				mission.startIndex = 0;
				mission.cellGroups = new CellGroupList();
				mission.goalCells = new ArrayList<Slot>();
				mission.helpTexts = new ArrayList<String>();
				CellList cellGroup = new CellList();
				cellGroup.add(new Slot(3, 6));
				cellGroup.add(new Slot(2, 5));
				cellGroup.add(new Slot(3, 5));
				cellGroup.add(new Slot(3, 4));
				mission.cellGroups.add(cellGroup);
				mission.goalCells.add(new Slot(77, 370));
				mission.helpTexts.add(LanguageManager.getInstance().translate("help_swap_30"));
			}
		}
	}

	/**
	 * Builds one Mission from a Mission element. MissionType, Col and Row are required, and so is
	 * CollectTarget whenever CollectType is present. A missing child ends in a
	 * NullPointerException and a non-numeric value in a NumberFormatException; loadLevel catches
	 * both.
	 */
	private Mission parseMission(Element n_key) {
		Mission mission = new Mission();
		mission.missionType = MissionType.valueOf(n_key.getChildByName("MissionType")
				.getText());

		Element n_CollectPower = n_key.getChildByName("CollectPower");
		if (n_CollectPower != null) {
			mission.collectPowerGoal = mission.collectPower = Integer
					.parseInt(n_CollectPower.getText());
		} else {
			mission.collectPowerGoal = mission.collectPower = 0;
		}
		mission.collectPowerExtra = 0;

		Element n_CollectPower2 = n_key.getChildByName("CollectPower2");
		if (n_CollectPower2 != null) {
			mission.collectPower2 = Integer.parseInt(n_CollectPower2.getText());
		} else {
			mission.collectPower2 = 0;
		}
		mission.collectPower2Extra = 0;

		Element n_FindKey = n_key.getChildByName("FindKey");
		if (n_FindKey != null) {
			mission.findKey = Integer.parseInt(n_FindKey.getText());
		}
		mission.findKeyExtra = 0;

		// New lists for each mission, so types, targets and counts never carry over between
		// missions or between loads.
		mission.collectCounts = new ArrayList<Integer>();
		mission.collectTargets = new ArrayList<Integer>();
		mission.collectTypes = new ArrayList<CollectType>();

		Element n_CollectType = n_key.getChildByName("CollectType");
		if (n_CollectType != null) {
			String txt = n_CollectType.getText();
			if (txt != "" && txt != null) {
				// The types are comma-separated CollectType names. Each name goes through valueOf,
				// so an unknown name throws.
				String[] collectTypeTxts = txt.split(",");
				for (String collectTypeTxt : collectTypeTxts) {
					if (collectTypeTxt != "") {
						mission.collectTypes.add(CollectType
								.valueOf(collectTypeTxt));
					}
				}
			}

			txt = n_key.getChildByName("CollectTarget").getText();
			if (txt != "" && txt != null) {
				String[] collectTargetTxts = txt.split(",");
				for (String collectTargetTxt : collectTargetTxts) {
					if (collectTargetTxt != "") {
						int ct = Integer.parseInt(collectTargetTxt);
						// Targets match types by position. With types A,B,C and targets 5,0,3, the
						// 5 is kept. The 0 removes the type at index collectCounts.size() = 1,
						// which is B, so C moves to index 1. The 3 is then kept, which leaves
						// types A,C, targets 5,3 and counts 0,0.
						if (ct > 0) {
							mission.hasCollectTarget = true;
							mission.collectTargets.add(ct);
							mission.collectCounts.add(0);
						} else {
							// drop the type whose target is not positive
							mission.collectTypes
									.remove(mission.collectCounts.size());
						}
					}
				}
			}
		}
		// These counters are zeroed before parseCollectGoals runs, so the values it parses are not
		// overwritten.
		mission.superChainExtra = mission.superChain = 0;

		mission.clearChainExtra = mission.clearChain = 0;

		mission.cellTypeExtra = mission.cellType = 0;

		mission.clearBlockerExtra2 = mission.clearBlockerExtra = mission.clearBlocker = 0;
		mission.clearBlockerExtra3 = mission.clearBlocker = 0;

		mission.clearBlockerSpecial = 0;

		mission.clearBlocker2Extra = mission.clearBlocker2 = 0;

		mission.clearBlocker3Extra = mission.clearBlocker3 = 0;

		mission.clearBlocker4Extra = mission.clearBlocker4 = 0;

		mission.onionExtra = mission.onion = 0;

		mission.clearBoxExtra = mission.clearBox = 0;

		mission.clearBigLockerExtra = mission.clearBigLocker = 0;

		mission.clearFlipExtra = mission.clearFlip = 0;

		mission.skeletonExtra = mission.skeleton = 0;

		mission.pyramidExtra = mission.pyramid = 0;

		mission.clearSpiderExtra = mission.clearSpider = 0;

		mission.bigPyramidExtra = mission.bigPyramid = 0;

		mission.collectSLockerExtra = mission.collectSLocker = 0;

		mission.colorLockerExtra = mission.colorLocker = 0;

		mission.collectRockExtra = mission.collectRock = 0;
		mission.candleExtra2 = mission.candleExtra = mission.candle = 0;

		mission.geckoExtra = mission.gecko = 0;

		mission.aquariumExtra2 = mission.aquariumExtra = mission.aquarium = 0;

		mission.killMonsterExtra = mission.killMonster = 0;

		mission.killMonster2Extra = mission.killMonster2 = 0;
		mission.killMonster3Extra = mission.killMonster3 = 0;

		// Col and Row give the grid size, and the row loop below runs once per Row.
		mission.cols = Integer.parseInt(n_key.getChildByName("Col").getText());
		mission.rows = Integer.parseInt(n_key.getChildByName("Row").getText());

		parseCollectGoals(mission, n_key);

		mission.grid = new String[mission.rows][mission.cols];
		for (int i = 0; i < mission.grid.length; i++) {
			Element n_row = n_key.getChildByName("Row" + i);
			String rowStr = "";
			if (n_row != null) {
				rowStr = n_row.getText();
				// A limit of -1 keeps trailing empty fields, so "a,," gives three fields and the
				// width check sees every comma.
				String rowStrs[] = rowStr.split(",", -1);
				// A row with eight fields gets a ninth field, 0000000, appended; rows of any other
				// width are used as written.
				if (rowStrs.length == 8) {
					rowStr += ",0000000";
				}
			} else {
				// A missing RowN tag becomes nine fields of 0000000.
				rowStr = "0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000";
			}
			// The split array replaces the preallocated row, so the length of each row is its
			// field count, not cols.
			mission.grid[i] = rowStr.split(",", -1);
		}

		// Runs last. It reads mode and levelNumber, which loadLevel has already set before it
		// parses any mission.
		initLevelGoals(mission);

		return mission;
	}

	/**
	 * Reads the optional per-goal counts of a Collect mission; an absent tag leaves the zero that
	 * parseMission set. Collect is the only MissionType, so this guard passes for every mission
	 * that parseMission can create.
	 */
	private void parseCollectGoals(Mission mission, Element n_key) {
		if (mission.missionType == MissionType.Collect) {
			Element n_ClearChain = n_key.getChildByName("ClearChain");
			if (n_ClearChain != null && n_ClearChain.getText() != null) {
				mission.clearChain = Integer.parseInt(n_ClearChain.getText());
			}
			Element n_CellType = n_key.getChildByName("CellType");
			if (n_CellType != null && n_CellType.getText() != null) {
				mission.cellType = Integer.parseInt(n_CellType.getText());
			}

			Element n_ClearBlocker = n_key.getChildByName("ClearBlocker");
			if (n_ClearBlocker != null && n_ClearBlocker.getText() != null) {
				mission.clearBlocker = Integer.parseInt(n_ClearBlocker.getText());
			}
			Element n_ClearBlocker2 = n_key.getChildByName("ClearBlocker2");
			if (n_ClearBlocker2 != null && n_ClearBlocker2.getText() != null) {
				mission.clearBlocker2 = Integer.parseInt(n_ClearBlocker2
						.getText());
			}

			Element n_ClearBlocker3 = n_key.getChildByName("ClearBlocker3");
			if (n_ClearBlocker3 != null && n_ClearBlocker3.getText() != null) {
				mission.clearBlocker3 = Integer.parseInt(n_ClearBlocker3
						.getText());
			}

			Element n_ClearBlocker4 = n_key.getChildByName("ClearBlocker4");
			if (n_ClearBlocker4 != null && n_ClearBlocker4.getText() != null) {
				mission.clearBlocker4 = Integer.parseInt(n_ClearBlocker4
						.getText());
			}

			Element n_ClearBox = n_key.getChildByName("ClearBox");
			if (n_ClearBox != null && n_ClearBox.getText() != null) {
				mission.clearBox = Integer.parseInt(n_ClearBox.getText());
			}

			Element n_ClearBlockerSpecial = n_key
					.getChildByName("ClearBlockerSpecial");
			if (n_ClearBlockerSpecial != null
					&& n_ClearBlockerSpecial.getText() != null) {
				mission.clearBlockerSpecial = Integer
						.parseInt(n_ClearBlockerSpecial.getText());
			}

			Element n_SuperChain = n_key.getChildByName("SuperChain");
			if (n_SuperChain != null && n_SuperChain.getText() != null) {
				mission.superChain = Integer.parseInt(n_SuperChain.getText());
			}

			Element n_ClearBigLocker = n_key.getChildByName("ClearBigLocker");
			if (n_ClearBigLocker != null && n_ClearBigLocker.getText() != null) {
				mission.clearBigLocker = Integer
						.parseInt(n_ClearBigLocker.getText());
			}

			Element n_ClearFlip = n_key.getChildByName("ClearFlip");
			if (n_ClearFlip != null && n_ClearFlip.getText() != null) {
				mission.clearFlip = Integer.parseInt(n_ClearFlip.getText());
			}

			Element n_Pyramid = n_key.getChildByName("Pyramid");
			if (n_Pyramid != null && n_Pyramid.getText() != null) {
				mission.pyramid = Integer.parseInt(n_Pyramid.getText());
			}

			Element n_Skeleton = n_key.getChildByName("Skeleton");
			if (n_Skeleton != null && n_Skeleton.getText() != null) {
				mission.skeleton = Integer.parseInt(n_Skeleton.getText());
			}

			Element n_ClearSpider = n_key.getChildByName("ClearSpider");
			if (n_ClearSpider != null && n_ClearSpider.getText() != null) {
				mission.clearSpider = Integer.parseInt(n_ClearSpider.getText());
			}

			Element n_BigPyramid = n_key.getChildByName("BigPyramid");
			if (n_BigPyramid != null && n_BigPyramid.getText() != null) {
				mission.bigPyramid = Integer.parseInt(n_BigPyramid.getText());
			}

			Element n_CollectSLocker = n_key.getChildByName("CollectSLocker");
			if (n_CollectSLocker != null && n_CollectSLocker.getText() != null) {
				mission.collectSLocker = Integer.parseInt(n_CollectSLocker
						.getText());
			}
			Element n_ColorLocker = n_key.getChildByName("ColorLocker");
			if (n_ColorLocker != null && n_ColorLocker.getText() != null) {
				mission.colorLocker = Integer.parseInt(n_ColorLocker.getText());
			}

			Element n_CollectRock = n_key.getChildByName("CollectRock");
			if (n_CollectRock != null && n_CollectRock.getText() != null) {
				mission.collectRock = Integer.parseInt(n_CollectRock.getText());
			}

			// BigSLocker is added onto colorLocker, so it has to be read after ColorLocker:
			// ColorLocker 4 with BigSLocker 2 gives 6, and BigSLocker alone gives its own value.
			Element n_BigSLocker = n_key.getChildByName("BigSLocker");
			if (n_BigSLocker != null && n_BigSLocker.getText() != null) {
				mission.colorLocker = Integer.parseInt(n_BigSLocker.getText())
						+ mission.colorLocker;
			}

			Element n_KillMonster = n_key.getChildByName("KillMonster");
			if (n_KillMonster != null && n_KillMonster.getText() != null) {
				mission.killMonster = Integer.parseInt(n_KillMonster.getText());
			}

			Element n_KillMonster2 = n_key.getChildByName("KillMonster2");
			if (n_KillMonster2 != null && n_KillMonster2.getText() != null) {
				mission.killMonster2 = Integer.parseInt(n_KillMonster2.getText());
			}

			Element n_KillMonster3 = n_key.getChildByName("KillMonster3");
			if (n_KillMonster3 != null && n_KillMonster3.getText() != null) {
				mission.killMonster3 = Integer.parseInt(n_KillMonster3.getText());
			}

			Element n_CollectPower3 = n_key.getChildByName("CollectPower3");
			if (n_CollectPower3 != null && n_CollectPower3.getText() != null) {
				mission.collectPower3 = Integer.parseInt(n_CollectPower3
						.getText());
			}

			Element n_CollectPower4 = n_key.getChildByName("CollectPower4");
			if (n_CollectPower4 != null && n_CollectPower4.getText() != null) {
				mission.collectPower4 = Integer.parseInt(n_CollectPower4
						.getText());
			}

			Element n_Candle = n_key.getChildByName("Candle");
			if (n_Candle != null && n_Candle.getText() != null) {
				mission.candle = Integer.parseInt(n_Candle.getText());
			}

			Element n_Gecko = n_key.getChildByName("Gecko");
			if (n_Gecko != null && n_Gecko.getText() != null) {
				mission.gecko = Integer.parseInt(n_Gecko.getText());
			}

			Element n_Onion = n_key.getChildByName("Onion");
			if (n_Onion != null && n_Onion.getText() != null) {
				mission.onion = Integer.parseInt(n_Onion.getText());
			}

			Element n_Aquarium = n_key.getChildByName("Aquarium");
			if (n_Aquarium != null && n_Aquarium.getText() != null) {
				mission.aquarium = Integer.parseInt(n_Aquarium.getText());
			}

		}
	}

	/**
	 * Appends to the paths and startFlags lists that loadLevel has just created. It never clears
	 * them, so they must be new lists before each call.
	 */
	private void parsePaths(String txt, String start) {
		if (txt != "" && txt != null) {
			// Paths are separated by ';', cells within a path by ',', and each cell is written
			// x_y. For example, "0_0,0_1;3_2" gives two paths, [(0,0),(0,1)] and [(3,2)].
			String[] ways = txt.split(";");
			for (String way : ways) {
				if (way != "") {
					String[] cellStrs = way.split(",");
					ArrayList<Slot> slots = new ArrayList<Slot>(
							cellStrs.length);
					// The list is added to paths before it is filled, so the order of paths
					// matches the text.
					paths.add(slots);
					for (String cellStr : cellStrs) {
						if (cellStr != "") {
							String pos[] = cellStr.split("_");
							// A cell with no underscore has no pos[1] and throws
							// ArrayIndexOutOfBoundsException, which loadLevel catches.
							slots.add(new Slot(Integer.parseInt(pos[0]), Integer
									.parseInt(pos[1])));
						}
					}
				}
			}
		}

		if (start != "" && start != null) {
			String[] starts = start.split(";");
			for (String strart : starts) {
				if (strart != "") {
					// Only the exact text 1 gives true, so Start "1;0;1" gives true, false, true,
					// and "2" gives false.
					if (strart.equals("1")) {
						startFlags.add(true);
					} else {
						startFlags.add(false);
					}
				}
			}
		}
	}

	/**
	 * Replaces scrollCells on every call, so an empty or missing Scroll tag gives an empty list,
	 * not null.
	 */
	private void parseScroll(String txt) {
		scrollCells = new ArrayList<Slot>();
		if (txt != "" && txt != null) {
			// Here cells are separated by ';' and coordinates by ',', the reverse of Path. For
			// example, "2,3;4,5" gives (2,3) and (4,5).
			String[] cellStrs = txt.split(";");
			for (String cellStr : cellStrs) {
				if (cellStr != "") {
					String[] pos = cellStr.split(",");
					scrollCells.add(new Slot(Integer.parseInt(pos[0]), Integer
							.parseInt(pos[1])));
				}
			}
		}
	}

	public boolean hasNextMission() {
		// With two parsed missions, this is true at index 0 and false at index 1.
		return missionIndex + 1 < missions.size();
	}

	/**
	 * Loads level number level of mode id mode into this object's fields. Any exception is printed
	 * and swallowed, so fields set before the failure keep their new values and the rest keep
	 * their old ones.
	 */
	public void loadLevel(int level, int mode) {
		try {
			this.mode = Mode.fromId(mode);
			// Keeps the raw mode id, even when fromId returned null.
			world = mode;
			missionIndex = 0;
			XmlReader parser = new XmlReader();
			// Serves both as the preferences key and as the file stem: mode 3, level 12 gives
			// 3_Level12.
			String levelPath = mode + "_Level" + level;
			int ver = PlayerData.getInt(levelPath + "_version");
			int curVersion = PlayerData.getInt("level_file_version");
			String xmlString = "";
			boolean isUpdate = true;
			// A saved copy in the preferences named levelPath is used only when its stored version
			// is at least level_file_version.
			if (ver >= curVersion) {
				xmlString = Gdx.app.getPreferences(levelPath).getString(levelPath, "");
			}
			// An empty string means there is no current saved copy, so the bundled asset is read.
			if (xmlString.equals("")) {
				if (!UiFactory.compiledAssetExists("levels/" + levelPath + ".xml")) {
					// level not bundled: reuse an earlier layout with reduced difficulty
					levelPath = "levels/" + mode + "_Level" + (level - 350)
							+ ".xml";
					// Level 400 in mode 3, for example, reads levels/3_Level50.xml while
					// levelNumber stays 400; isUpdate false later scales moves and star thresholds
					// by 0.8.
					isUpdate = false;
				} else {
					levelPath = "levels/" + levelPath + ".xml";
				}
				xmlString = UiFactory.readXmlText(levelPath);
			} else {
				// A saved copy counts as current, so no fallback scaling applies.
				isUpdate = true;
			}
			Element xmlNode = parser.parse(xmlString);
			xmlNode.getChildByName("Level");
			levelNumber = level;
			comboMission = ComboMission.valueOf(xmlNode.getChildByName("ComboMission")
					.getText());

			Element n_time = xmlNode.getChildByName("Time");
			if (n_time != null) {
				time = Integer.parseInt(n_time.getText());
			}
			float scaleDifficult = 1;
			moves = Integer.parseInt(xmlNode.getChildByName("Move").getText());
			// Only the fallback layout is scaled by 0.8: 25 moves become round(20.0) = 20. A
			// bundled or saved file keeps its moves.
			if (!isUpdate) {
				scaleDifficult = 0.8f;
				moves = Math.round(0.8f * moves);
			}

			// Challenge mode multiplies both by 0.83 more. A fallback layout with 25 moves gives
			// 20 and then round(16.6) = 17, and its star thresholds use 0.8 * 0.83.
			if (PlayerData.isChallengeMode() && mode == 3) {
				scaleDifficult = scaleDifficult * 0.83f;
				moves = Math.round(0.83f * moves);
			}

			// This step, like the challenge step, applies only to mode id 3, and its factor
			// compounds with the earlier ones.
			if (mode == 3 && PlayerData.isDecreaseMove()) {
				long decreasePercent = PlayerData.getDecreasePercent();
				if (decreasePercent < 0) {
					decreasePercent = 0;
				}

				if (decreasePercent > 15) {
					decreasePercent = 15;
				}
				// The decrease is clamped to 0..15 percent. Because decreasePercent is a long, the
				// product is long and the division truncates. For example, 20 moves at 15 gives
				// 20 * 85 / 100 = 17.
				moves = MathUtil.toInt(moves * (100 - decreasePercent) / 100);
				// The float division keeps the fraction, so a factor of 1 with a 10 percent
				// decrease becomes 0.9.
				scaleDifficult = scaleDifficult * (100 - decreasePercent) / 100f;
			}
			// Type and the three Star tags are required; a missing one ends the load through the
			// catch.
			type = Integer.parseInt(xmlNode.getChildByName("Type").getText());
			star1 = Integer.parseInt(xmlNode.getChildByName("Star1").getText());
			star2 = Integer.parseInt(xmlNode.getChildByName("Star2").getText());
			star3 = Integer.parseInt(xmlNode.getChildByName("Star3").getText());

			// Star thresholds use the combined factor and are rounded. A threshold of 1000 with
			// factor 0.8 becomes 800, and with a further 15 percent decrease it becomes 680.
			star1 = Math.round(scaleDifficult * star1);
			star2 = Math.round(scaleDifficult * star2);
			star3 = Math.round(scaleDifficult * star3);
			missionIndex = 0;
			missions = new ArrayList<Mission>();

			// At most two Mission elements are parsed, and any further ones are ignored. first()
			// throws when there is none, so at least one is required.
			Array<Element> missionNodes = xmlNode.getChildrenByName("Mission");
			Element n_mission = missionNodes.first();
			missions.add(parseMission(n_mission));

			if (missionNodes.size > 1) {
				n_mission = missionNodes.get(1);
				missions.add(parseMission(n_mission));
			}

			// Rebuilt here because parsePaths only appends. Path and Start are required children.
			paths = new ArrayList<ArrayList<Slot>>();
			startFlags = new ArrayList<Boolean>();

			parsePaths(xmlNode.getChildByName("Path").getText(), xmlNode.getChildByName("Start")
					.getText());

			Element n_scroll = xmlNode.getChildByName("Scroll");
			// Scroll is optional; an absent tag is passed as an empty string, which gives an empty
			// list.
			parseScroll(n_scroll != null ? n_scroll.getText() : "");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Mission nextMission() {
		// Advances and returns the new current mission. When hasNextMission is false, missionIndex
		// still moves past the end and currentMission throws.
		missionIndex++;
		return currentMission();
	}
}
