/*
 * Stores and reads the player's progress through one lazily opened Preferences handle that every
 * method shares. The plain getters and setters wrap the typed Preferences calls. The rest build
 * keys from a mode and a level and derive rules from them: which levels are open, how many levels
 * a mode has (found by probing bundled files), the per-level fail retry, record ids and when to
 * ask for a rating. Compound updates read, change and write under the class lock, so two threads
 * adding at once don't lose a count.
 */
package game.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.IntIntMap;

import app.ui.UiFactory;

/**
 * The player's saved state: a static facade over one libGDX Preferences file. Writes stay in
 * memory until save(). The Android side calls in from its own threads too, so every access is
 * synchronized.
 *
 * Keys other files write literally keep their names (launch_count, Coin, the booster names,
 * "<mode>_Active<level>", "<mode>_Fail<level>" ...). The keys only this class uses are, with mode
 * the mode id and n a level number: "<mode>_Star<n>", "<mode>_BestScore", "<mode>_BestScore<n>",
 * "<mode>_CurrentLevel", "<mode>_UnlockedLevel", "<mode>_Passed<n>", "<mode>_WinCount",
 * "<mode>_Score<n>", CurrentChapter, ChallengeMode, SpentCoins, FailRetryTakes<n>, RecordId,
 * Record<id>, PendingLevels, is_decrease_move, decrease_move_percent and FirstLaunch.
 */
public final class PlayerData {
    private static final String FILE = "jewels_block";
    /**
     * One day in milliseconds, kept as a long to match System.currentTimeMillis.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Opened on first use and dropped by reset; every read goes through prefs().
     */
    private static Preferences prefs;
    /**
     * Maps a mode id to its level count and is filled by getLevelCount; a mode not yet in it reads
     * as -1 there.
     */
    private static final IntIntMap levelCounts = new IntIntMap();

    private PlayerData() {
    }

    /**
     * Not synchronized itself, but only called from synchronized methods, so the handle is opened
     * once even when several threads call in.
     */
    private static Preferences prefs() {
        if (prefs == null) {
            prefs = Gdx.app.getPreferences(FILE);
        }
        return prefs;
    }

    /**
     * A key never written reads as 0, the Preferences default; most counters here rely on that to
     * start at zero.
     */
    public static synchronized int getInt(String key) {
        return prefs().getInteger(key);
    }

    public static synchronized int getInt(String key, int defValue) {
        return prefs().getInteger(key, defValue);
    }

    public static synchronized void putInt(String key, int value) {
        prefs().putInteger(key, value);
    }

    public static synchronized boolean getBoolean(String key) {
        return prefs().getBoolean(key);
    }

    public static synchronized boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static synchronized void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
    }

    public static synchronized String getString(String key) {
        return prefs().getString(key);
    }

    public static synchronized void putString(String key, String value) {
        prefs().putString(key, value);
    }

    public static synchronized long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static synchronized void putLong(String key, long value) {
        prefs().putLong(key, value);
    }

    /**
     * Writes every pending change to storage.
     */
    public static synchronized void save() {
        prefs().flush();
    }

    /**
     * Drops the cached handle after a failed write; the next access opens the file again.
     */
    public static synchronized void reset() {
        prefs = null;
    }

    public static int getCoins() {
        return getInt("Coin");
    }

    /**
     * A negative amount spends coins.
     */
    public static synchronized void addCoins(int amount) {
        // Reads and writes under one lock so concurrent calls don't lose coins; no bound is
        // checked, so the caller decides whether a spend is affordable.
        putInt("Coin", getCoins() + amount);
    }

    public static synchronized void addSpentCoins(int amount) {
        putInt("SpentCoins", getInt("SpentCoins") + amount);
    }

    /**
     * Challenge mode makes the Collect levels harder (Level cuts their moves and star scores).
     */
    public static boolean isChallengeMode() {
        return getBoolean("ChallengeMode");
    }

    public static void setChallengeMode(boolean challenge) {
        putBoolean("ChallengeMode", challenge);
    }

    public static boolean isNormalMode() {
        return !isChallengeMode();
    }

    /**
     * The mode id whose map is shown; Collect (3) until another is chosen.
     */
    public static int getCurrentChapter() {
        return getInt("CurrentChapter", 3);
    }

    public static void setCurrentChapter(int mode) {
        putInt("CurrentChapter", mode);
    }

    /**
     * The level the player chose last in the mode: the one a new game starts.
     */
    public static int getCurrentLevel(int mode) {
        return getInt(mode + "_CurrentLevel", 1);
    }

    public static void setCurrentLevel(int mode, int level) {
        putInt(mode + "_CurrentLevel", level);
    }

    /**
     * Sets the current level of the current chapter.
     */
    public static void setCurrentLevel(int level) {
        // The chapter is read at call time, so changing the chapter first changes which mode this
        // writes.
        setCurrentLevel(getCurrentChapter(), level);
    }

    /**
     * The highest level the player may play in the mode; 1 at first.
     */
    public static int getUnlockedLevel(int mode) {
        return getInt(mode + "_UnlockedLevel", 1);
    }

    /**
     * Never lowers the stored level, nor raises it past the mode's last level.
     */
    public static synchronized void setUnlockedLevel(int mode, int level) {
        // Example with 10 levels and 4 unlocked: 5 is stored, 3 is ignored, and 11 (after winning
        // level 10) is ignored, so the value stays at 10. A mode with no levels always reads the
        // default 1.
        if (level > getUnlockedLevel(mode) && level <= getLevelCount(mode)) {
            putInt(mode + "_UnlockedLevel", level);
        }
    }

    /**
     * A level is open when a win set its "<mode>_Active<level>" flag or it is not above the
     * unlocked level.
     */
    public static boolean isLevelUnlocked(int mode, int level) {
        // The Active flag can open a level above the unlocked one, so the two checks are not
        // redundant.
        return getBoolean(mode + "_Active" + level) || level <= getUnlockedLevel(mode);
    }

    /**
     * The number of levels the mode has: the bundled files levels/<mode>_Level1.xml,
     * _Level2.xml ... up to the first one missing. Counted once per mode.
     */
    public static synchronized int getLevelCount(int mode) {
        // -1 marks a mode not yet counted; a mode with no files caches 0 and is not probed again.
        int count = levelCounts.get(mode, -1);
        if (count < 0) {
            count = 0;
            // Probes level 1, 2 and so on and stops at the first gap: with files 1 to 3 it checks
            // 1, 2, 3 and 4 and counts 3. Levels past a missing file are never counted, and the
            // cache keeps the count for the rest of the run.
            while (UiFactory.compiledAssetExists("levels/" + mode + "_Level" + (count + 1) + ".xml")) {
                count++;
            }
            levelCounts.put(mode, count);
        }
        return count;
    }

    /**
     * True once a mode's levels have been counted.
     */
    public static synchronized boolean isProgressLoaded() {
        // Any counted mode, even one with zero levels, makes this true.
        return levelCounts.size > 0;
    }

    /**
     * Best stars earned on the level, 0 before the first win.
     */
    public static int getStars(int mode, int level) {
        return getInt(mode + "_Star" + level);
    }

    public static void setStars(int mode, int level, int stars) {
        putInt(mode + "_Star" + level, stars);
    }

    /**
     * Stars earned over all levels of the mode.
     */
    public static int chapterStars(int mode) {
        // Calls getLevelCount, so on first use it also counts the mode's files; levels never won
        // add 0.
        int total = 0;
        int count = getLevelCount(mode);
        for (int level = 1; level <= count; level++) {
            total += getStars(mode, level);
        }
        return total;
    }

    /**
     * Comma-separated levels to unlock on the map's next update.
     */
    public static String getPendingLevels() {
        return getString("PendingLevels");
    }

    public static void setPendingLevels(String levels) {
        putString("PendingLevels", levels);
    }

    /**
     * A mode with levels keeps a best score per level, any other mode one best score.
     */
    public static boolean isLevelMode(int mode) {
        // Counting the files decides this, so a call also fills the level count cache.
        return getLevelCount(mode) > 0;
    }

    public static int getBestScore(int mode) {
        return getInt(mode + "_BestScore");
    }

    public static void setBestScore(int mode, int score) {
        putInt(mode + "_BestScore", score);
    }

    public static int getLevelBestScore(int mode, int level) {
        return getInt(mode + "_BestScore" + level);
    }

    public static void setLevelBestScore(int mode, int level, int score) {
        putInt(mode + "_BestScore" + level, score);
    }

    /**
     * The number of wins in the mode.
     */
    public static int getModeStat(int mode) {
        return getInt(mode + "_WinCount");
    }

    /**
     * Marks the level passed, counts the win and unlocks the next level.
     */
    public static synchronized void markLevelWon(int mode, int level) {
        // The whole update holds the lock, so the win count can't lose an increment.
        putBoolean(mode + "_Passed" + level, true);
        putInt(mode + "_WinCount", getModeStat(mode) + 1);
        // Winning an older level asks to unlock a level at or below the stored one, and
        // setUnlockedLevel ignores that.
        setUnlockedLevel(mode, level + 1);
    }

    public static boolean isLevelPassed(int mode, int level) {
        return getBoolean(mode + "_Passed" + level);
    }

    /**
     * Gives the level its fail retry back once it is won.
     */
    public static void clearLevelState(int level) {
        // With the counter back at 0, the next two takeFailRetry calls return false and then true
        // again.
        putInt("FailRetryTakes" + level, 0);
    }

    /**
     * Fail retries help in normal mode only.
     */
    public static boolean canFailRetry() {
        return !isChallengeMode();
    }

    /**
     * Each level has one fail retry until it is won, for its first game over: the out-of-moves
     * offer's first showing takes the retry for the level (the first call since the level was last
     * won) and the game over that follows gets it (the second). Returns whether this call got it.
     */
    public static synchronized boolean takeFailRetry(int level) {
        // Trace after a reset: the first call stores 1 and returns false, the second stores 2 and
        // returns true, and later calls store 3, 4 and so on and return false until
        // clearLevelState.
        int takes = getInt("FailRetryTakes" + level) + 1;
        putInt("FailRetryTakes" + level, takes);
        return takes == 2;
    }

    /**
     * Counts up from 1.
     */
    public static synchronized int nextRecordId() {
        // An unwritten RecordId reads as 0, so the first id is 1; the lock keeps ids unique across
        // threads.
        int id = getInt("RecordId") + 1;
        putInt("RecordId", id);
        return id;
    }

    /**
     * Records a level skipped to.
     */
    public static void saveRecord(int id, int level) {
        putInt("Record" + id, level);
    }

    /**
     * Difficulty of a level in percent (60..100, 100 until Level.updateScore has stored one).
     */
    public static int getScoreFor(int mode, int level) {
        // Takes the mode explicitly, while setScoreFor writes under the current chapter; the two
        // keys meet only when that chapter is the mode asked about.
        return getInt(mode + "_Score" + level, 100);
    }

    /**
     * Stores a level's difficulty for the current chapter.
     */
    public static void setScoreFor(int level, int score) {
        putInt(getCurrentChapter() + "_Score" + level, score);
    }

    /**
     * Remote config "is_decrease_move": whether Collect levels get fewer moves.
     */
    public static boolean isDecreaseMove() {
        return getBoolean("is_decrease_move");
    }

    public static void setDecreaseMove(boolean active) {
        putBoolean("is_decrease_move", active);
    }

    /**
     * Remote config "decrease_move_percent": the percentage of moves taken off.
     */
    public static long getDecreasePercent() {
        // 0 until remote config has stored a value.
        return getLong("decrease_move_percent", 0);
    }

    public static void setDecreasePercent(long percent) {
        putLong("decrease_move_percent", percent);
    }

    /**
     * How far the player has come: the unlocked level of the current chapter.
     */
    public static int getProcess() {
        return getUnlockedLevel(getCurrentChapter());
    }

    /**
     * Asks for a rating after seven launches and three days from date_firstlaunch (which the
     * rate dialog's "later" restarts), unless the player declined for good.
     */
    public static synchronized boolean isRateForced() {
        // Example: 7 launches and a first launch 72 hours ago pass; 71 hours, or 6 launches, fail.
        // If date_firstlaunch was never written it defaults to 0, so the elapsed time is always
        // past three days.
        return !getBoolean("dontshowagain") && getInt("launch_count") >= 7
                && System.currentTimeMillis() - getLong("date_firstlaunch", 0) >= 3 * DAY;
    }

    /**
     * Rewarded videos watched to the end.
     */
    public static int getAdCounter() {
        return getInt("viewRewardCompletedCount");
    }

    /**
     * Whether interstitials are shown: the remote "is_active_openadv" flag from the last session,
     * on until one has been stored.
     */
    public static boolean isActiveOpenAdv() {
        return getBoolean("is_active_openadv", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        putBoolean("FirstLaunch", firstLaunch);
    }
}
