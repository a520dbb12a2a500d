/*
 * Area effect that flashes and reports every cell of the view lying in the three rows or three
 * columns through (x, y), spreading outward from that cell.
 */
package app.game.effects;

import game.level.AdCallbacks;
import game.level.Board;

/**
 * Hits the rows y-1 to y+1 and the columns x-1 to x+1 across the view, spreading out from (x, y).
 * Each cell is reported once.
 */
public class ThunderCrossEffect extends BoardEffect {

    public ThunderCrossEffect(int x, int y, Board board, AdCallbacks.CellCallback callback) {
        super(board, callback);
        for (int i = board.viewX; i < board.viewX + board.viewSize; i++) {
            for (int j = board.viewY; j < board.viewY + board.viewSize; j++) {
                // Each cell is visited once by the loops, so a cell in both bands is added only
                // once.
                if (Math.abs(j - y) <= 1 || Math.abs(i - x) <= 1) {
                    // Example: (x + 3, y + 1) lies in the row band and gets step 3.
                    addCell(i, j, Math.max(Math.abs(i - x), Math.abs(j - y)));
                }
            }
        }
        finish();
    }
}
