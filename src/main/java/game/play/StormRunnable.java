/*
 * Runs when a storm's fade sequence ends. It queues the next spawn on the same group after a
 * random delay of 2 to 4 seconds, then removes the finished storm. The loop continues as long as
 * the group keeps running actions.
 */
package game.play;

import app.game.actors.SpriteAnimationActor;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class StormRunnable implements Runnable {
	final LevelSelectStage owner;
	final Group group;
	final float columnWidth;
	final float columnSpacing;
	final float baseX;
	/**
	 * The actor whose animation just ended; it is removed from the scene when run executes.
	 */
	final SpriteAnimationActor storm;

	StormRunnable(LevelSelectStage owner, Group group, float columnWidth, float columnSpacing, float baseX, SpriteAnimationActor storm) {
		this.owner = owner;
		this.group = group;
		this.columnWidth = columnWidth;
		this.columnSpacing = columnSpacing;
		this.baseX = baseX;
		this.storm = storm;
	}

	@Override
	public void run() {
		group.addAction(Actions.sequence(Actions.delay(MathUtils.random(2.0f, 4.0f)), Actions.run(new StormRepeatRunnable(this))));
		storm.remove();
	}
}
