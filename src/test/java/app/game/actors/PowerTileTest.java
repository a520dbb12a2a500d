/*
 * Checks that a PowerTile given a mocked board state, then the same state with ice set to 1,
 * becomes the parent of its mask image.
 */
package app.game.actors;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import game.Headless;
import game.level.BoardActions;

import org.junit.BeforeClass;
import org.junit.Test;

public class PowerTileTest {
    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    @Test
    public void aTileWithoutMaskTakesTheMaskOfTheStateItIsGiven() {
        PowerTile tile = new PowerTile();
        BoardActions state = mock(BoardActions.class);
        tile.applyState(state);
        // ice is a plain field, so assigning it on the mock is seen by the second applyState call.
        state.ice = 1;
        tile.applyState(state);
        assertEquals(tile, tile.maskImage.getParent());
    }
}
