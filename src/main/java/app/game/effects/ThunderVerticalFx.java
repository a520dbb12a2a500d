/*
 * Area effect that flashes and reports column x across the view, cell by cell outward from row y.
 */
package app.game.effects;

import game.level.AdCallbacks;
import game.level.Board;

/**
 * Hits column x across the view, spreading out from row y.
 */
public class ThunderVerticalFx extends BoardEffect {

    public ThunderVerticalFx(int x, int y, Board board, AdCallbacks.CellCallback callback) {
        super(board, callback);
        for (int j = board.viewY; j < board.viewY + board.viewSize; j++) {
            // Step equals the row distance, so row y is reported at once.
            addCell(x, j, Math.abs(j - y));
        }
        finish();
    }
}
