package app.game.actors;

class ResetStep implements Runnable {
    final BounceStep step;

    ResetStep(final BounceStep step) {
        this.step = step;
    }

    @Override
    public void run() {
        // Cleared only once the whole bounce sequence has run.
        step.actions.creating = false;
        // The cell moves to effectLayer only if its getParent() is still frontLayer.
        if (step.cell.getParent() == step.gameBoard.frontLayer) {
            step.gameBoard.effectLayer.addActor(step.cell);
        }
    }
}
