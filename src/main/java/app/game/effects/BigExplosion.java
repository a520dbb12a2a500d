/*
 * Area effect that flashes and reports each visible cell in the 5 x 5 square around a slot, the
 * outer ring one step after the inner ring, and stays at least SHOCKWAVE_TIME.
 */
package app.game.effects;

import game.level.AdCallbacks;
import game.level.Board;
import game.level.Slot;

/**
 * Hits the 5 x 5 square around the centre.
 */
public class BigExplosion extends BoardEffect {

    public BigExplosion(Slot center, Board board, AdCallbacks.CellCallback callback) {
        super(board, callback);
        for (int i = -2; i <= 2; i++) {
            for (int j = -2; j <= 2; j++) {
                // The step is the larger offset: (2, -1) gives step 2, a 0.08 s delay.
                addCell(center.x + i, center.y + j, Math.max(Math.abs(i), Math.abs(j)));
            }
        }
        duration = Math.max(duration, SHOCKWAVE_TIME);
        // Called last, after duration has its final value.
        finish();
    }
}
