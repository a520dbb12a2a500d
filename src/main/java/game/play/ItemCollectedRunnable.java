/*
 * Last step of the collect chain: it passes the item, goal index, amount and key from the first
 * step back to the play screen.
 */
package game.play;

class ItemCollectedRunnable implements Runnable {
    final FlyToGoalRunnable fly;

    ItemCollectedRunnable(FlyToGoalRunnable fly) {
        this.fly = fly;
    }

    @Override
    public void run() {
        CollectToGoalRunnable collect = this.fly.collect;
        // Called only after the full wait and flight chain completes.
        collect.playScreen.onItemCollected(collect.actor, collect.index, collect.amount, collect.key);
    }
}
