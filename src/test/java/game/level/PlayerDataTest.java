/*
 * Checks that coins, stars, a won level and the current level saved by PlayerData survive a fresh
 * headless launch and reload.
 */
package game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.Headless;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayerDataTest {
    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    @Test
    public void keepsWhatItIsGivenAcrossAReload() {
        // Read first because the preference files are shared by every test in the run.
        int coins = PlayerData.getCoins();
        PlayerData.addCoins(120);
        PlayerData.setStars(3, 5, 2);
        PlayerData.markLevelWon(3, 5);
        PlayerData.setCurrentLevel(3, 4);
        PlayerData.save();

        Headless.launch();
        PlayerData.reset();
        assertEquals(coins + 120, PlayerData.getCoins());
        assertEquals(2, PlayerData.getStars(3, 5));
        // Winning level 5 of mode 3 unlocks level 6.
        assertEquals(6, PlayerData.getUnlockedLevel(3));
        assertTrue(PlayerData.isLevelPassed(3, 5));
        assertEquals(4, PlayerData.getCurrentLevel(3));
    }
}
