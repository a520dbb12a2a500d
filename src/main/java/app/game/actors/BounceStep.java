/*
 * Runnable that adds an icon for a BoardActions entry to a cell, then plays a short scale bounce
 * on that cell. At the end it hands off to ResetStep, which reads this object's cell, actions and
 * gameBoard fields.
 */
package app.game.actors;

import game.level.BoardActions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class BounceStep implements Runnable {

    /**
     * Package-visible, so ResetStep can read these three fields.
     */
    final CellView cell;
    final BoardActions actions;
    final GameBoard gameBoard;

    BounceStep(final GameBoard gameBoard, final CellView cell, final BoardActions actions) {
        this.gameBoard = gameBoard;
        this.cell = cell;
        this.actions = actions;
    }

    @Override
    public void run() {
        cell.addIcon(actions);

        // The two Actions.scaleBy steps use +0.25 and -0.25, so their amounts cancel out. ResetStep must
        // stay last.
        cell.addAction(Actions.sequence(Actions.scaleBy(0.25f, 0.25f, 0.1f, Interpolation.sine), Actions.delay(0.1f),
                Actions.scaleBy(-0.25f, -0.25f, 0.05f, Interpolation.sine),
                Actions.run(new ResetStep(this))

        ));
    }
}
