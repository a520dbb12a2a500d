/*
 * Plays small 9 × 9 mode-0 levels through the real PlayScreen. open stores the level, selects it
 * as the map would, shows the one-mission scene and steps its actors. The tests then tap cells or
 * buttons and step time until a win or game-over dialog appears in the actor tree.
 */
package game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.dialog.GameOverDialog;
import app.dialog.LevelFailBooster;
import app.dialog.OutOfMoveDialog;
import app.dialog.WinDialog;
import app.game.actors.BoosterCounter;
import app.game.actors.GameBoard;
import app.managers.SceneManager;


import game.Headless;
import game.level.PlayerData;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayScreenTest {
    /**
     * Row 8, the bottom row, holds three 1 cells at x = 3, 4 and 5 whose neighbours all differ. At
     * x = 0 the same row has a lone 1.
     */
    private static final String[] ROWS = {"1 2 3 4 1 2 3 4 4", "3 4 1 2 3 4 1 2 3", "1 2 3 4 1 2 3 4 1", "3 4 1 2 3 4 1 2 3",
            "1 2 3 4 1 2 3 4 1", "3 4 1 2 3 4 1 2 3", "1 2 3 4 1 2 3 4 1", "3 4 2 2 3 4 1 2 3", "1 2 3 1 1 1 3 4 2"};

    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    /**
     * Opens level number of mode 0 as the map does, with the goal of target Type1 jewels.
     */
    private static PlayScreen open(int number, int moves, int target) {
        Headless.level(number, moves, "<CollectType>Type1</CollectType><CollectTarget>" + target + "</CollectTarget>", Headless.COLUMNS,
                "1;1;1;1;1;1;1;1;1", ROWS);
        PlayerData.setCurrentChapter(0);
        PlayerData.setCurrentLevel(0, number);
        SceneManager.getInstance().showScreen(SceneManager.SceneType.ONE_MISSION);
        PlayScreen screen = (PlayScreen) SceneManager.getInstance().getGame().getScreen();
        // Steps about 180 frames of 1/30 s before the test acts.
        Headless.run(screen.getRoot(), 6);
        return screen;
    }

    @Test
    public void theGoalsCountAndAMetMissionEndsTheLevel() {
        PlayScreen screen = open(2, 3, 3);
        // Tapping (4, 8) is expected to collect exactly the 3 needed, which meets the goal.
        Headless.tap(Headless.find(screen.getRoot(), GameBoard.class), 4, 8);
        Headless.run(screen.getRoot(), 20);
        assertEquals(3, (int) screen.getLevel().currentMission().collectCounts.get(0));
        assertNotNull(Headless.find(screen.getRoot(), WinDialog.class));
    }

    @Test
    public void aBoosterThatMeetsTheLastGoalEndsTheLevel() {
        // One Hammer is put in stock so the booster counter can be clicked. The tap at (0, 8) then
        // meets the goal of 1.
        PlayerData.putInt("Hammer", 1);
        PlayScreen screen = open(3, 3, 1);
        Headless.click(Headless.find(screen.getRoot(), BoosterCounter.class));
        Headless.run(screen.getRoot(), 1);
        Headless.tap(Headless.find(screen.getRoot(), GameBoard.class), 0, 8);
        Headless.run(screen.getRoot(), 20);
        assertNotNull(Headless.find(screen.getRoot(), WinDialog.class));
    }

    @Test
    public void aLevelsFirstGameOverOffersTheFreeRetryOnce() {
        // One move and a target of 50 make every tap end the level in a loss.
        PlayScreen screen = open(4, 1, 50);
        for (int loss = 1; loss <= 2; loss++) {
            Headless.tap(Headless.find(screen.getRoot(), GameBoard.class), 4, 8);
            Headless.run(screen.getRoot(), 10);
            Headless.find(screen.getRoot(), OutOfMoveDialog.class).closeWithAnimation();
            Headless.run(screen.getRoot(), 10);
            assertNotNull(Headless.find(screen.getRoot(), GameOverDialog.class));
            LevelFailBooster retry = Headless.find(screen.getRoot(), LevelFailBooster.class);
            // The second loss of the same level must not offer the free retry again.
            if (loss == 2) {
                assertNull(retry);
                return;
            }
            Headless.click(retry.getChildren().first());
            Headless.run(screen.getRoot(), 6);
        }
    }
}
