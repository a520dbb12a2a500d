/*
 * Play screen for a single level: on load it logs analytics and starts a level, and loadNextLevel
 * builds a new Level for PlayerData's current chapter and that chapter's unlocked level.
 */
package game.play;

import game.level.Level;
import game.level.PlayerData;

import app.managers.SceneManager;

public class MissionStage extends PlayScreen {

	@Override
	protected void onLoad() {
		super.onLoad();
		SceneManager.getInstance().getGame().logEventWithParam("visit_page", "page", "OneMissionStage");
		SceneManager.getInstance().getGame().logScreenName("Game");
		startLevel();
	}

	@Override
	protected void loadNextLevel() {
		int currentChapter = PlayerData.getCurrentChapter();
		int currentLevel = PlayerData.getUnlockedLevel(currentChapter);
		level = new Level();
		level.loadLevel(currentLevel, currentChapter);
	}
}
