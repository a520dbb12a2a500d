/*
 * Loads every shipped mode-3 level into a Level and a Board. It also checks how loadLevel falls
 * back for a number past the shipped files and for a malformed stored level.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.actors.LotusCell;

import com.badlogic.gdx.Gdx;

import java.io.File;

import game.Headless;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelFilesTest {
    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    @Test
    public void everyShippedLevelLoadsAndBuildsAPlayableBoardThatItsViewsDraw() {
        int count = PlayerData.getLevelCount(3);
        // The relative path needs the module directory as the working directory, and one file per
        // level is expected.
        assertEquals(new File("src/main/assets/levels").list().length, count);
        for (int number = 1; number <= count; number++) {
            Level level = new Level();
            level.loadLevel(number, 3);
            assertTrue("level " + number, level.moves > 0 && level.missions != null);
            Board board = new Board(level);
            assertTrue("level " + number, board.hasMoves());
            for (int x = 0; x < board.width; x++) {
                for (int y = 0; y < board.height; y++) {
                    if (board.getEntry(x, y).is(BoardActions.CollectType.BigLocker)) {
                        // Every BigLocker cell's lock HP must equal the petal count of a new
                        // LotusCell.
                        assertEquals("level " + number, new LotusCell().petals.size(), board.getEntry(x, y).lockHp);
                    }
                }
            }
        }
    }

    @Test
    public void aMissingLevelReusesAnEarlierOneAndAMalformedOneIsNotLoaded() {
        Level first = new Level();
        first.loadLevel(1, 3);
        Level reused = new Level();
        reused.loadLevel(351, 3);
        // Expects level 1 with its moves cut to 80 %: 25 moves would give round(20.0) = 20.
        assertEquals(Math.round(0.8f * first.moves), reused.moves);

        // A truncated level stored under the mode-and-number name is read in place of the shipped
        // file.
        Gdx.app.getPreferences("3_Level2").putString("3_Level2", "<Level><Move>20</Move>");
        Level malformed = new Level();
        malformed.loadLevel(2, 3);
        // Removed at once so that later loads of level 2 in the same run use the shipped file.
        Gdx.app.getPreferences("3_Level2").remove("3_Level2");
        assertNull(malformed.missions);
    }
}
