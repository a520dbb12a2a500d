/*
 * Starts the next storm by calling back into the owning stage with the layout values that
 * StormRunnable stored.
 */
package game.play;

class StormRepeatRunnable implements Runnable {
	final StormRunnable outer;

	StormRepeatRunnable(StormRunnable runnable) {
		this.outer = runnable;
	}

	@Override
	public void run() {
		outer.owner.spawnStorm(outer.group, outer.columnWidth, outer.columnSpacing, outer.baseX);
	}
}
