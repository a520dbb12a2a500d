/*
 * A clickable group that shows a texture and, optionally, a centred label. On click it plays a
 * sound, runs a short squash-and-stretch bounce and then the supplied runnable. A busy flag is set
 * on click and cleared at the end of that sequence, and clicks are dropped while it is set. The
 * first scale seen is remembered so each bounce starts from it, and pulse replaces any running
 * actions with an endless idle wobble.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.managers.SoundManager.SoundEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class ButtonActor extends Group {

    protected SkinImage icon;
    private TextLabel label;
    private SoundEffect soundMode = SoundEffect.Select;
    private SequenceAction pendingAction = null;
    /**
     * True from a click until its sequence ends; clicks arriving meanwhile are ignored.
     */
    public boolean busy = false;
    /**
     * -1 means the rest scale has not been captured yet; pulse or the first click records it.
     */
    private float baseX = -1, baseY = -1;
    private Group overlay = null;
    private boolean locked = false;

    public ButtonActor(TextureRegion texture) {
        addActor(icon = new SkinImage(texture));
        setSize(icon.getWidth(), icon.getHeight());
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    public ButtonActor(TextureRegion texture, float w, float h) {
        addActor(icon = new SkinImage(texture, w, h));
        setSize(icon.getWidth(), icon.getHeight());
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);
    }

    public void setClickAction(final RunnableAction actions) {//initializing button interactions
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (busy) {
                    return;
                }

                busy = true;
                try {

                    // A fresh RunnableAction per click lets the same Runnable run on every click,
                    // since a RunnableAction that has already run does not run again until
                    // restarted.
                    RunnableAction al = new RunnableAction();
                    al.setRunnable(actions.getRunnable());
                    runAction(al);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });
    }

    /**
     * Releases the click lock, so the next click is taken even if the last click's sequence is
     * still running.
     */
    public void clearBusy() {
        busy = false;
    }

    public void setLabel(String text, String font, float offsetY)
    {
        label = new TextLabel(text, font);
        // The label is 75% of the button's width, centred horizontally, with offsetY as its
        // bottom; it uses the button's size at call time, so size the button first.
        label.setSize(getWidth() * 0.75f, getHeight());
        label.setPosition((getWidth() - label.getWidth()) / 2, offsetY);
        label.setAlignment(Align.center);
        addActor(label);
    }

    /**
     * clearActions drops whatever is running before the endless wobble starts; it swings between
     * 1.04x0.96 and 0.96x1.04 with sine easing, 2.45 s per cycle.
     */
    public void pulse() {
        clearActions();
        if (baseX == -1) {
            baseX = getScaleX();
            baseY = getScaleY();
        }
        Interpolation swipe = Interpolation.sine;
        addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.04f, 0.96f, 1.2f, swipe),
                Actions.delay(0.05f),
                Actions.scaleTo(0.96f, 1.04f, 1.2f, swipe))));
    }

    protected void runAction(final RunnableAction actions) { //Решал что выполнять при
        try {//нажатии на кнопку
            SoundManager.getInstance().playSound(soundMode);
            ParallelAction click;
            if (pendingAction == null) {
                if (baseX == -1) {
                    baseX = getScaleX();
                    baseY = getScaleY();
                }
                // Snaps back to the captured rest scale so an interrupted bounce cannot leave the
                // button stretched.
                setScale(baseX, baseY);

                Interpolation swipe = Interpolation.bounceOut;
                // scaleBy adds and then removes the same amounts, so a rest scale of 1x1 goes to
                // 1.2x0.9 and back to 1x1 in 0.35 s; the runnable is then appended to run last.
                click = Actions.sequence(
                        Actions.scaleBy(0.2f, -0.1f, 0.15f, swipe),
                        Actions.delay(0.05f),
                        Actions.scaleBy(-0.2f, 0.1f, 0.15f, swipe));
                if (actions != null) {
                    click.addAction(actions);
                }
            } else {
                click = pendingAction;
                click.addAction(actions);
            }
            // busy is cleared only after both the bounce and the runnable have finished.
            addAction(Actions.sequence(
                    click,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            busy = false;
                        }
                    })));
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    public void setTexture(TextureRegion texture) {
        icon.setTexture(texture);
    }
}
