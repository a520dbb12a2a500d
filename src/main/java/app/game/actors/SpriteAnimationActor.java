/*
 * Draws one sprite frame per draw call, picked from a libGDX Animation by elapsed time.
 * playWithLoops rebuilds the animation, act advances the time and chooses the frame, and draw
 * copies the actor's transform and colour onto that frame. A finite play ends in act by calling
 * the finish callback and usually removing the actor. A negative elapsed holds back both act and
 * draw.
 */
package app.game.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import game.level.AdCallbacks;

/**
 * Actor to show an animation from a set of sprite frames
 */

public class SpriteAnimationActor extends Actor {
    private Array<Sprite> frames;
    private Animation animation;
    /**
     * Seconds into the animation. A negative value is a pending delay.
     */
    float elapsed = 0;
    private AdCallbacks.Callback finishCallback;
    private boolean fadeEnabled = true;
    /**
     * Guards the end of a finite play so the fade or the finish callback starts only once.
     */
    private boolean finishing = false;
    /**
     * Float.MAX_VALUE is never below 1, so by default the fade-out branch in act is skipped.
     */
    private float fadeTargetAlpha = Float.MAX_VALUE;
    private float fadeDuration;
    /**
     * Set once an endless play is built, and never cleared. When there is no animation, act only
     * finishes and removes the actor if this is false.
     */
    private boolean looped = false;
    private Sprite currentFrame;
    private boolean flipped = false;

    public SpriteAnimationActor(Array<Sprite> animationFrames, float animationTime) {
        this(animationFrames, animationTime, 0);
    }

    /**
     * Plays the frames the given number of times (0 loops forever); a finite play calls the
     * completion callback and removes the actor at its end. The first play has no animation yet,
     * so it builds one with a Float.MAX_VALUE frame duration, which the next line replaces. With
     * empty frames the animation stays null, and act fires the finish callback and removes the
     * actor.
     */
    public SpriteAnimationActor(Array<Sprite> animationFrames, float animationTime, int loops) {
        this.playWithLoops(animationFrames, loops);
        if (animation != null)
            animation.setFrameDuration(animationTime);
    }


    /**
     * Loops forever and keeps the current frame duration, because playWithLoops reuses it.
     */
    public void play(Array<Sprite> animationFrames) {
        this.playWithLoops(animationFrames, 0);
    }

    /**
     * Restarts the current frames from the first one.
     */
    public void play() {
        elapsed = 0;
        finishing = false;
    }

    public void setPlayMode(Animation.PlayMode playMode) {
        if (animation != null)
            animation.setPlayMode(playMode);
    }

    public void setOnComplete(AdCallbacks.Callback callback) {
        finishCallback = callback;
    }


    /**
     * Plays the frames the given number of times; 0 loops forever.
     */
    public void playWithLoops(Array<Sprite> animationFrames, int loops) {

        // An empty frame array leaves the current frames, animation and time as they were.
        if (animationFrames.size > 0) {
            this.finishing = false;
            frames = animationFrames;
            elapsed = 0;
            currentFrame = frames.get(0);
            // The frames are copied once per loop. For example, 4 frames with loops 3 give 12 key
            // frames, while loops 0 or 1 give just 4.
            Array<Sprite> reps = new Array<>(frames);
            for (int i = 1; i < loops; i++) {
                reps.addAll(frames);
            }
            // The previous frame duration is carried over, so only the constructor has to set a
            // real duration.
            float duration = animation != null ? animation.getFrameDuration() : Float.MAX_VALUE;
            animation = new Animation(duration, reps);

            if (loops == 0) {
                animation.setPlayMode(Animation.PlayMode.LOOP);
                looped = true;
            } else {
                animation.setPlayMode(Animation.PlayMode.NORMAL);
            }

            // The actor takes the first frame's size. draw then stretches every frame to this
            // size.
            this.setSize(currentFrame.getWidth(), currentFrame.getHeight());
        }
    }

    protected void fireFinish() {
        if (finishCallback != null)
            finishCallback.invoke();
    }

    /**
     * For example, setDelay(0.5) sets elapsed to -0.5, so neither act nor draw shows a frame until
     * 0.5 s of deltas have passed.
     */
    public void setDelay(float time) {
        elapsed = -time;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // elapsed is advanced before the delay check, so the delay counts down.
        elapsed += delta;

        if (elapsed < 0) {
            return;
        }

        if (animation==null) {
            if(!looped) {
                fireFinish();
                remove();
            }
            return;
        }

        currentFrame = (Sprite) animation.getKeyFrame(elapsed);

        // Only NORMAL mode ever finishes. LOOP, or a mode changed through setPlayMode, keeps
        // playing.
        if (animation.getPlayMode() == Animation.PlayMode.NORMAL) {
            if (animation.isAnimationFinished(elapsed)) {
                // With a fade target below 1, the actor fades over fadeDuration before the
                // callback and removal. With fading on and no target, it finishes and is removed
                // at once. With fading off, the callback fires once and the actor stays on its
                // last frame.
                if (fadeEnabled && fadeTargetAlpha < 1) {
                    if (!finishing) {
                        finishing = true;
                        addAction(Actions.sequence(Actions.alpha(fadeTargetAlpha, fadeDuration),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        fireFinish();
                                        SpriteAnimationActor.this.remove();
                                    }
                                })));
                    }
                } else if (fadeEnabled) {
                    fireFinish();
                    remove();
                } else if (!finishing) {
                    finishing = true;
                    fireFinish();
                }
            }
        }
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
        if (frames != null) {
            for (Sprite frame : frames) {
                frame.setOrigin(x, y);
            }
        }
    }

    /**
     * Whatever alignment is passed, each frame's own origin is set to its centre. Only the actor's
     * origin follows the alignment.
     */
    @Override
    public void setOrigin(int alignment) {
        super.setOrigin(alignment);
        if (frames != null) {
            for (Sprite frame : frames) {
                frame.setOriginCenter();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (elapsed < 0)
            return;

        if (currentFrame != null){
            // Frames are shared sprites, so every draw re-applies the actor's size, scale,
            // rotation, position and colour before drawing.
            currentFrame.setSize(getWidth(), getHeight());
            currentFrame.setScale(getScaleX(), getScaleY());
            currentFrame.setRotation(getRotation());
            currentFrame.setPosition(getX(), getY());
            currentFrame.setColor(getColor());
            // The sprite's alpha is the actor color's alpha times parentAlpha.
            currentFrame.setAlpha(getColor().a * parentAlpha);
            currentFrame.setFlip(flipped, false);
            currentFrame.draw(batch);
        }
    }
}
