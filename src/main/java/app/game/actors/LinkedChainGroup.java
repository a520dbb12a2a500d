/*
 * Plays an array of sprites as a one-shot frame animation on a scene2d actor, optionally extended
 * by back-and-forth rounds over its late frames. act advances the elapsed time, picks the current
 * frame, and calls the listener whenever the final frame comes up. Once the animation ends, act
 * queues a short fade followed by remove(). Sprites draw at their own coordinates, so the size,
 * position, rotation, scale and origin overrides copy the actor's transform onto every sprite.
 * draw tints the current frame with the actor's colour so the fade shows.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import game.level.AdCallbacks;

public class LinkedChainGroup extends Actor {
	/**
	 * elapsed is the animation clock in seconds; while it is negative, act skips frame selection
	 * and draw shows nothing.
	 */
	Array<Sprite> items; float elapsed = 0; private boolean lastFrameReported = false;
	/**
	 * lastItem is the last frame before any rounds are appended; every round also ends on it,
	 * which the listener check in act relies on.
	 */
	Sprite lastItem, current; Animation sequence;   private boolean finished = false;
	private AdCallbacks.Callback listener;

	public LinkedChainGroup(Array<Sprite> regs, float delay, int rounds) {
		items = regs;
	 lastItem = items.get(items.size - 1);

		// frames walked back and forth, appended once per extra round
		Array<Sprite> bounceFrames = new Array<Sprite>(7);
		// With 10 frames (0 to 9) the two loops collect 8, 7 and then 8, 9, so each round appends
		// 8, 7, 8, 9 and settles back on frame 9. With fewer than 9 frames, both loops add
		// nothing.
		for (int i = items.size - 2; i >= 7; i--) {
			bounceFrames.add(items.get(i));
		}
		for (int i = 8; i < items.size; i++) {
			bounceFrames.add(items.get(i));
		}
		for (int i = 0; i < rounds; i++) {
			// items and regs are the same array, so the caller's array grows too, and the
			// Animation below is built with the appended frames.
			items.addAll(bounceFrames);
		}

		if (items.size > 0) {
			sequence = new Animation<Sprite>(delay, regs, Animation.PlayMode.NORMAL);
			current = (Sprite) sequence.getKeyFrame(0);
			// The actor takes the first frame's size, and sizeChanged then stretches every sprite
			// to that size.
			setSize(current.getWidth(),  current.getHeight());
		}
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		for(Sprite sprite : items) {
			sprite.setSize(getWidth(), getHeight());
		}
	}

	public void setListener(AdCallbacks.Callback callback) {
		listener = callback;
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();

		for(Sprite sprite : items) {
			sprite.setPosition(getX(), getY());
		}
	}

	@Override
	public void rotateBy(float amountInDegrees) {
		super.rotateBy(amountInDegrees);

		for(Sprite sprite : items) {
			sprite.setRotation(getRotation());
		}
	}

	@Override
	public void scaleBy(float scaleX, float scaleY) {
		super.scaleBy(scaleX, scaleY);

		for(Sprite sprite : items) {
			sprite.setScale(getScaleX(),getScaleY());
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		elapsed += delta;
		if(elapsed < 0) return;
		current = (Sprite) sequence.getKeyFrame(elapsed);

		// Fires once each time the last frame is reached. lastFrameReported resets when any other
		// frame shows, so every round fires again.
		if (lastItem.equals(current)) {
			if (!lastFrameReported) {
				if (listener!=null) listener.invoke();
				lastFrameReported = true;
			}
		} else {
			lastFrameReported = false;
		}
		if(sequence.getPlayMode()== Animation.PlayMode.NORMAL) {
			// finished keeps the fade-then-remove() step from being queued more than once.
			if(sequence.isAnimationFinished(elapsed) && !finished) {
				finished = true;
				addAction(Actions.sequence(
						Actions.alpha(0.0f, 0.2f),
						Actions.run(new Runnable() { @Override public void run() {
							remove();
						}} )
				));
			}
		}
	}

	@Override
	public void setOrigin(float xAmount, float yAmount) {
		super.setOrigin(xAmount, yAmount);

		for(Sprite sprite : items) {
			sprite.setOrigin(xAmount, yAmount);
		}
	}

	@Override
	public void setOrigin(int alignment) {
		super.setOrigin(alignment);

		for(Sprite sprite : items) {
			// Whatever alignment is given, each sprite's origin is set to its own centre.
			sprite.setOriginCenter();
		}
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);

		for(Sprite sprite : items) {
			sprite.setRotation(getRotation());
		}
	}

	@Override
	public void setScale(float scaleXY) {
		setScale(scaleXY, scaleXY);
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);

		for(Sprite sprite : items) {
			sprite.setScale(getScaleX(),getScaleY());
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (elapsed<0) return;

		if (current!=null) {
			// Copying the actor colour, alpha included, lets the fade queued in act show on the
			// sprite.
			current.setColor(getColor());
			current.draw(batch);
		}
	}

}
