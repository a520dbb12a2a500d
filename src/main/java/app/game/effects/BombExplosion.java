/*
 * Area effect that flashes and reports each visible cell in the 3 x 3 square around a slot, the
 * ring one step after the centre, and stays at least SHOCKWAVE_TIME.
 */
package app.game.effects;

import game.level.AdCallbacks;
import game.level.Board;
import game.level.Slot;

/**
 * Hits the 3 x 3 square around the centre.
 */
public class BombExplosion extends BoardEffect {

    public BombExplosion(Slot center, Board board, AdCallbacks.CellCallback callback) {
        super(board, callback);
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                // The centre has step 0 and is reported at once; the eight neighbours follow 0.04
                // s later.
                addCell(center.x + i, center.y + j, Math.max(Math.abs(i), Math.abs(j)));
            }
        }
        duration = Math.max(duration, SHOCKWAVE_TIME);
        // Called last, after duration has its final value.
        finish();
    }
}
