/*
 * Subclass constructors call addCell for every cell, then raise duration if they need to and call
 * finish last, which schedules removal after duration. Each flash is placed on a 70-pixel grid,
 * waits its step delay, reports its cell, then shows and fades. Cells added after finish do not
 * extend the removal time.
 */
package app.game.effects;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.level.AdCallbacks;
import game.level.Board;

/**
 * Base of the area effects that GameBoard adds to its bolt layer. Each cell a subclass adds is
 * reported through the callback and flashed after a delay that grows with its step from the
 * centre, so the hit spreads outward; the effect removes itself once the last flash has faded.
 * Cells outside the board or the active view are skipped.
 */
abstract class BoardEffect extends Group {
    /**
     * Delay per step of distance from the centre.
     */
    private static final float STEP_TIME = 0.04F;
    private static final float FLASH_TIME = 0.2F;
    /**
     * GameBoard.shockwave pushes the cells round a bomb out and back in this time; a bomb's effect
     * stays until then, as the fall waits for the bolt layer to empty.
     */
    static final float SHOCKWAVE_TIME = 0.75F;

    final Board board;
    private final AdCallbacks.CellCallback callback;
    /**
     * Grows to the latest flash end in addCell; finish reads it.
     */
    float duration = 0;

    BoardEffect(Board board, AdCallbacks.CellCallback callback) {
        this.board = board;
        this.callback = callback;
        setTouchable(Touchable.disabled);
    }

    void addCell(final int x, final int y, int step) {
        // Skipped cells are neither drawn, reported nor counted in duration.
        if (!board.isVisible(x, y)) {
            return;
        }
        Image flash = new Image(GameAssets.getMainEffectPak().findRegion("light_special"));
        // Rows are flipped so y = 0 is at the top: with board height 9, y = 0 is drawn at 560.
        flash.setBounds(x * 70.0F, (board.height - 1 - y) * 70.0F, 70.0F, 70.0F);
        // Transparent until its delay passes.
        flash.getColor().a = 0;
        flash.addAction(Actions.sequence(Actions.delay(step * STEP_TIME), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The callback runs as the flash appears, so cells are reported in order of step.
                callback.onCell(x, y);
            }
        }), Actions.alpha(1), Actions.fadeOut(FLASH_TIME)));
        addActor(flash);
        // Example: step 2 ends at 2 * 0.04 + 0.2 = 0.28 seconds.
        duration = Math.max(duration, step * STEP_TIME + FLASH_TIME);
    }

    /**
     * Called once the subclass has added its cells.
     */
    void finish() {
        addAction(Actions.sequence(Actions.delay(duration), Actions.removeActor()));
    }
}
