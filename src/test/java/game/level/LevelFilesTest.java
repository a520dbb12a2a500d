package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    public void everyShippedLevelLoadsAndBuildsAPlayableBoard() {
        int count = PlayerData.getLevelCount(3);
        assertEquals(new File("src/main/assets/levels").list().length, count);
        for (int number = 1; number <= count; number++) {
            Level level = new Level();
            level.loadLevel(number, 3);
            assertTrue("level " + number, level.moves > 0 && level.missions != null);
            assertTrue("level " + number, new Board(level).hasMoves());
        }
    }

    @Test
    public void aMissingLevelReusesAnEarlierOneAndAMalformedOneIsNotLoaded() {
        Level first = new Level();
        first.loadLevel(1, 3);
        Level reused = new Level();
        reused.loadLevel(351, 3);
        assertEquals(Math.round(0.8f * first.moves), reused.moves);

        Gdx.app.getPreferences("3_Level2").putString("3_Level2", "<Level><Move>20</Move>");
        Level malformed = new Level();
        malformed.loadLevel(2, 3);
        Gdx.app.getPreferences("3_Level2").remove("3_Level2");
        assertNull(malformed.missions);
    }
}
