/*
 * Area effect that flashes and reports row y across the view, cell by cell outward from column x.
 */
package app.game.effects;

import game.level.AdCallbacks;
import game.level.Board;

/**
 * Hits row y across the view, spreading out from column x.
 */
public class ThunderHorizontalEffect extends BoardEffect {

    public ThunderHorizontalEffect(int x, int y, Board board, AdCallbacks.CellCallback callback) {
        super(board, callback);
        for (int i = board.viewX; i < board.viewX + board.viewSize; i++) {
            // Step equals the column distance, so column x is reported at once.
            addCell(i, y, Math.abs(i - x));
        }
        finish();
    }
}
