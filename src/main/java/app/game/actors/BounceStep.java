package app.game.actors;

import game.level.BoardActions;
import p2.f_2;
import t2.a_2;

class BounceStep implements Runnable {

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
        // The icon is added before the bounce starts.
        cell.addIcon(actions);

        // The two a_2.y steps use +0.25 and -0.25, so their amounts cancel out. ResetStep must
        // stay last.
        cell.j(a_2.G(a_2.y(0.25f, 0.25f, 0.1f, f_2.x), a_2.e(0.1f),
                a_2.y(-0.25f, -0.25f, 0.05f, f_2.x),
                a_2.w(new ResetStep(this))

        ));
    }
}
