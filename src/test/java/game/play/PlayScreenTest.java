package game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.dialog.WinDialog;
import app.game.actors.GameBoard;
import app.managers.SceneManager;

import game.Headless;
import game.level.PlayerData;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayScreenTest {
    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    @Test
    public void theGoalsCountAndAMetMissionEndsTheLevel() {
        Headless.level(2, 3, "<CollectType>Type1</CollectType><CollectTarget>3</CollectTarget>", Headless.COLUMNS,
                "1;1;1;1;1;1;1;1;1", "1 2 3 4 1 2 3 4 4", "3 4 1 2 3 4 1 2 3", "1 2 3 4 1 2 3 4 1", "3 4 1 2 3 4 1 2 3",
                "1 2 3 4 1 2 3 4 1", "3 4 1 2 3 4 1 2 3", "1 2 3 4 1 2 3 4 1", "3 4 2 2 3 4 1 2 3", "1 2 3 1 1 1 3 4 2");
        PlayerData.setCurrentChapter(0);
        PlayerData.setCurrentLevel(0, 2);
        SceneManager.getInstance().showScreen(SceneManager.SceneType.ONE_MISSION);
        PlayScreen screen = (PlayScreen) SceneManager.getInstance().getGame().getScreen();
        Headless.run(screen.getRoot(), 6);

        Headless.tap(Headless.find(screen.getRoot(), GameBoard.class), 4, 8);
        Headless.run(screen.getRoot(), 20);
        assertEquals(3, (int) screen.getLevel().currentMission().collectCounts.get(0));
        assertNotNull(Headless.find(screen.getRoot(), WinDialog.class));
    }
}
