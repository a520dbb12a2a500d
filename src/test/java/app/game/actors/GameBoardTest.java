/*
 * Plays levels through GameBoard on the headless game and checks the Board afterwards. play seeds
 * the random source and builds a Board from the level text. It wraps the Board in a GameBoard
 * whose mocked listener reports no booster, then builds, starts and runs it. tap and the direct
 * Headless calls act as the player, and at and emptiesPerColumn read the result, with y being the
 * index of a row in the order rows are passed.
 */
package app.game.actors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.Headless;
import game.level.AdCallbacks;
import game.level.Board;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;
import game.level.BoardActions.TargetType;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's rules as GameBoard plays a Board of a Level. The boards are 9 x 9 rows of the
 * pattern EVEN / ODD, where no two touching jewels share a colour, with the changes each test
 * needs; row 0 keeps one pair of Type4 at its right end, so that a move is always left.
 */
public class GameBoardTest {
    private static final String EVEN = "1 2 3 4 1 2 3 4 1";
    private static final String ODD = "3 4 1 2 3 4 1 2 3";
    /**
     * TOP differs from EVEN only at x 8, so (7, 0) and (8, 0) form the touching pair of 4s.
     */
    private static final String TOP = "1 2 3 4 1 2 3 4 4";
    private static final String NO_REFILL = "0;0;0;0;0;0;0;0;0";

    /**
     * Read by play. JUnit makes a new instance per test, so goals is empty unless a test sets it
     * before calling play.
     */
    private String goals = "";
    private AdCallbacks.BoardEventListener listener;
    private Board board;
    private GameBoard view;

    @BeforeClass
    public static void startGame() {
        Headless.start();
    }

    private void play(String path, String start, String... rows) {
        // A fixed seed makes random draws repeat between runs, which the exact cells expected
        // after refills and shuffles depend on.
        MathUtils.random.setSeed(7);
        board = new Board(Headless.level(1, 10, goals, path, start, rows));
        view = new GameBoard(board);
        listener = mock(AdCallbacks.BoardEventListener.class);
        when(listener.getSelectedBooster()).thenReturn(TargetType.None);
        view.setListener(listener);
        view.buildBoard();
        view.start();
        Headless.run(view, 3);
    }

    private void tap(int x, int y) {
        Headless.tap(view, x, y);
        Headless.run(view, 4);
    }

    private CollectType at(int x, int y) {
        return board.getEntry(x, y).getType();
    }

    private int[] emptiesPerColumn() {
        int[] empties = new int[9];
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                // Index x is column x: {0, 0, 0, 1, ...} means one empty cell, in column 3.
                empties[x] += board.getEntry(x, y).isEmptySlot() ? 1 : 0;
            }
        }
        return empties;
    }

    @Test
    public void aTapRemovesAGroupAndSpendsAMoveButALoneJewelDoesNot() {
        play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, EVEN, ODD, EVEN, ODD, "1 2 3 1 1 1 3 4 1");
        // (0, 0) is a 1 beside a 2 and a 3, so it stands alone: no move is spent and the jewel
        // stays.
        tap(0, 0);
        verify(listener, never()).onMoveUsed(anyBoolean());
        assertEquals(CollectType.Type1, at(0, 0));

        // (4, 8) is the middle of three 1s at x 3 to 5, with no 1 above them, so all three go.
        // Column 4 shifts down one with nothing refilled: its old (4, 7), a 3, lands on (4, 8),
        // and row 0 is left empty.
        tap(4, 8);
        verify(listener).onMoveUsed(true);
        assertArrayEquals(new int[]{0, 0, 0, 1, 1, 1, 0, 0, 0}, emptiesPerColumn());
        assertEquals(CollectType.sqEmpty, at(4, 0));
        assertEquals(CollectType.Type3, at(4, 8));
    }

    @Test
    public void cellsFallAndRefillAlongTheirPath() {
        // Column 4's path runs up, so its pieces move toward row 0 and new ones come in at row 8.
        String path = Headless.COLUMNS.replace("4_0,4_1,4_2,4_3,4_4,4_5,4_6,4_7,4_8", "4_8,4_7,4_6,4_5,4_4,4_3,4_2,4_1,4_0");
        play(path, "1;1;1;1;1;1;1;1;1", TOP, "3 4 1 2 1 4 1 2 3", EVEN, ODD, EVEN, ODD, EVEN, ODD, EVEN);
        // Column 4 reads 1 1 1 3 1 3 1 3 1 from row 0. The tap takes the top three 1s, rows 3 to 8
        // slide up to rows 0 to 5, and rows 6 to 8 are refilled; column 3 is untouched.
        tap(4, 1);
        CollectType[] moved = {CollectType.Type3, CollectType.Type1, CollectType.Type3, CollectType.Type1, CollectType.Type3, CollectType.Type1};
        for (int y = 0; y < 6; y++) {
            assertEquals(moved[y], at(4, y));
        }
        for (int y = 6; y < 9; y++) {
            assertTrue(BoardActions.isJewel(at(4, y)));
        }
        assertEquals(CollectType.Type4, at(3, 0));
    }

    @Test
    public void eachSpecialHitsItsArea() {
        String[] specials = {"h", "v", "b", "c1"};
        // Expected empties per column are: the whole of row 4; all of column 4; three cells in
        // each of columns 3 to 5; and the count of 1s per column, plus the tapped cell in column
        // 4. For that last case, column 0's 1s at rows 0, 2, 4, 6 and 8 give 5.
        int[][] areas = {{1, 1, 1, 1, 1, 1, 1, 1, 1}, {0, 0, 0, 0, 9, 0, 0, 0, 0}, {0, 0, 0, 3, 3, 3, 0, 0, 0},
                {5, 0, 4, 0, 5, 0, 4, 0, 4}};
        for (int i = 0; i < specials.length; i++) {
            play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, "1 2 3 4 " + specials[i] + " 2 3 4 1", ODD, EVEN, ODD, EVEN);
            tap(4, 4);
            assertArrayEquals(specials[i], areas[i], emptiesPerColumn());
        }
    }

    @Test
    public void aComboFiresWhereItWasTappedWhateverIsTappedWhileItSlides() {
        play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, "1 2 3 4 h h 3 4 1", ODD, EVEN, ODD, EVEN);
        Headless.tap(view, 4, 4);
        // The second tap lands 0.1 in, while the combo still plays; the result is still only row 4
        // and column 4.
        Headless.run(view, 0.1f);
        tap(0, 0);
        assertArrayEquals(new int[]{1, 1, 1, 1, 9, 1, 1, 1, 1}, emptiesPerColumn());
    }

    @Test
    public void anObstacleLosesOneLayerPerHit() {
        play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, EVEN, ODD, EVEN, ODD, "1 2 A2 4 102 2 S12 4 1");
        when(listener.getSelectedBooster()).thenReturn(TargetType.Hammer);
        // None of these hammer hits empties a cell. (4, 8) goes from ice 1 to 0 and then shows
        // Type1, and after two hits (6, 8) has ice 0 and its tile holds one SkinImage.
        tap(4, 8);
        assertEquals(1, board.getEntry(4, 8).ice);
        tap(4, 8);
        assertEquals(0, board.getEntry(4, 8).ice);
        assertEquals(CollectType.Type1, at(4, 8));
        tap(6, 8);
        tap(6, 8);
        LockerTile locker = Headless.find(view, LockerTile.class);
        assertEquals(0, board.getEntry(6, 8).ice);
        int images = 0;
        for (Actor child : locker.getChildren()) {
            images += child instanceof SkinImage ? 1 : 0;
        }
        assertEquals(1, images);
        tap(2, 8);
        assertEquals(1, board.getEntry(2, 8).lockHp);
        tap(2, 8);
        // (2, 8) holds lockHp 1 after the first hit; the second hit empties the cell, the only
        // empty cell on the board.
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 0, 0, 0, 0}, emptiesPerColumn());
    }

    @Test
    public void eachTurnAGeckoTakesTheLevelsNextColourAndACandleWrittenLitStartsUnlit() {
        goals = "<Gecko>1</Gecko><Candle>1</Candle>";
        play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, EVEN, ODD, EVEN, ODD, "1 2 3 1 1 1 3 H4 I1");
        assertEquals(0, board.getEntry(8, 8).counter);
        tap(4, 8);
        // (7, 8) takes Type1 after the first move and Type2 after the second, which uses the pair
        // of 4s at the right of row 0.
        assertEquals(CollectType.Type1, board.getEntry(7, 8).color);
        tap(7, 0);
        assertEquals(CollectType.Type2, board.getEntry(7, 8).color);
        assertEquals(CollectType.candle, at(8, 8));
    }

    @Test
    public void anOnionCountsOnceWhenItsLastPieceOpens() {
        goals = "<Onion>2</Onion>";
        play(Headless.COLUMNS, NO_REFILL, TOP, ODD, EVEN, ODD, EVEN, ODD, EVEN, ODD, "J1 J1 J1 1 2 3 4 1 2");
        when(listener.getSelectedBooster()).thenReturn(TargetType.Hammer);
        tap(0, 8);
        tap(1, 8);
        // Hammering the first two J1 cells leaves onionExtra at 0; only the third raises it.
        // Column 1's gap shows at row 0 once its pieces settle down.
        assertEquals(0, board.mission.onionExtra);
        tap(2, 8);
        assertEquals(1, board.mission.onionExtra);
        assertEquals(CollectType.sqEmpty, at(1, 0));
    }

    @Test
    public void aBoardWithNoMoveIsShuffled() {
        play(Headless.COLUMNS, "1;1;1;1;1;1;1;1;1", EVEN, ODD, EVEN, ODD, EVEN, ODD, EVEN, ODD, EVEN);
        assertTrue(board.hasMoves());
        int[] colours = new int[4];
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) {
                colours[at(x, y).ordinal()]++;
            }
        }
        // Every row is EVEN or ODD, so the board starts with no move. 5 EVEN and 4 ODD rows give 5
        // x 3 + 4 x 2 = 23 ones, then 18 twos, 22 threes and 18 fours, so the shuffle only moved
        // jewels around.
        assertArrayEquals(new int[]{23, 18, 22, 18}, colours);
        verify(listener, never()).onRefreshFailed();
    }
}
