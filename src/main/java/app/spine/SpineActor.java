/*
 * Wraps a Spine skeleton and its animation state as a scene2d actor. The constructor loads the
 * skeleton data, measures the setup pose to get the size and an offset, and starts either the
 * named animation or the data's first one on track 0. act advances and applies the animation state
 * each frame, and draw places the skeleton from the actor's position, tints it with the actor's
 * colour and parent alpha, then restores the batch blend functions that the renderer changes.
 */
package app.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Spine skeleton read from "spine/<name>.json" with the given atlas and scale. The actor's size is
 * the skeleton's bounds in the setup pose, and the skeleton is drawn so those bounds start at the
 * actor's position. When a non-looping animation completes with nothing queued after it, the
 * actor removes itself.
 */
public class SpineActor extends Actor {
    /**
     * One renderer is shared by every instance.
     */
    private static final SkeletonRenderer renderer = new SkeletonRenderer();

    private final Skeleton skeleton;
    private final AnimationState state;
    private final float offsetX;
    private final float offsetY;

    /**
     * Loops the skeleton's first animation.
     */
    public SpineActor(String name, TextureAtlas atlas, float scale) {
        this(name, atlas, scale, null, true);
    }

    public SpineActor(String name, TextureAtlas atlas, float scale, String animation, boolean loop) {
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scale);
        SkeletonData data = json.readSkeletonData(Gdx.files.internal("spine/" + name + ".json"));
        skeleton = new Skeleton(data);
        // World transforms must be computed before getBounds can measure the attachments.
        skeleton.updateWorldTransform();
        Vector2 offset = new Vector2(), size = new Vector2();
        skeleton.getBounds(offset, size, new FloatArray());
        // A skeleton with no attachment in its setup pose has no bounds.
        if (size.x < 0) {
            offset.setZero();
            size.setZero();
        }
        offsetX = offset.x;
        // The lower-left corner of the bounds relative to the skeleton's origin.
        offsetY = offset.y;
        setSize(size.x, size.y);

        state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Looping entries never remove the actor, and an entry with a queued next one
                // leaves the actor to that next one.
                if (!entry.getLoop() && entry.getNext() == null) {
                    remove();
                }
            }
        });
        if (animation != null) {
            state.setAnimation(0, animation, loop);
        } else if (data.getAnimations().size > 0) {
            state.setAnimation(0, data.getAnimations().first(), loop);
        }
    }

    /**
     * Plays the named animation once after the current one.
     */
    public void queueAnimation(String animation) {
        // A delay of 0 starts it when the current one ends.
        state.addAnimation(0, animation, false, 0);
    }

    public void setSpeed(float speed) {
        // Example: 2 plays twice as fast, 0 freezes the animation.
        state.setTimeScale(speed);
    }

    @Override
    public void act(float delta) {
        // The state is advanced before it is applied, so the pose matches this frame's time.
        state.update(delta);
        state.apply(skeleton);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int blendSrc = batch.getBlendSrcFunc(), blendDst = batch.getBlendDstFunc();
        int blendSrcAlpha = batch.getBlendSrcFuncAlpha(), blendDstAlpha = batch.getBlendDstFuncAlpha();
        // The colour is copied on every draw, so later colour changes on the actor show up.
        skeleton.getColor().set(getColor());
        skeleton.getColor().a *= parentAlpha;
        // Example: offset (-50, -10) with the actor at (100, 100) puts the skeleton at (150, 110),
        // so its bounds start at (100, 100).
        skeleton.setPosition(getX() - offsetX, getY() - offsetY);
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
        // Restores the blend functions read above.
        batch.setBlendFunctionSeparate(blendSrc, blendDst, blendSrcAlpha, blendDstAlpha);
    }
}
