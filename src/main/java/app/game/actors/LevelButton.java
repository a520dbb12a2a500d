/*
 * A level-select button whose look depends on whether the level is unlocked. A locked button shows
 * an inactive background and a white number and ignores touches. An unlocked button shows an
 * active background, the number and three stars. unlock rebuilds a locked button in place once
 * PlayerData reports the level open. addClickListener turns a short touch into a zoom-and-fade
 * animation, and that animation runs the caller's runnable.
 */
package app.game.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

import app.managers.SoundManager;
import app.managers.SoundManager.SoundEffect;
import app.ui.GameAssets;
import game.level.PlayerData;

public class LevelButton extends Group {
    /**
     * The sound played at the start of every click animation.
     */
    private SoundEffect soundType = SoundEffect.ClickLevel;
    public boolean interactive = true;
    public boolean unlocked;
    private int levelNumber;
    private SkinImage background;
    /**
     * The touch-down height, kept between the listener's touchDown and touchUp calls so the
     * vertical drag can be measured.
     */
    private float touchDownY;

    /**
     * The constructor sets levelNumber before setStars, because setStars reads it for the label.
     */
    public LevelButton(int levelNumber, int stars, boolean unlocked) {
        super();

        this.levelNumber = levelNumber;

        this.unlocked = unlocked;

        // Disabling touch on a locked button means a listener added later gets no events until
        // unlock re-enables it.
        if (!unlocked) {
            setTouchable(Touchable.disabled);
            background = new SkinImage(
                    GameAssets.getDefaultPlayScreenPak().findRegion("level_button_inactive"));
            background.setPosition(0,0);
            addActor(background);
            setSize(background.getWidth(), background.getHeight());

            TextLabel textLabel = new TextLabel(Integer.toString(levelNumber),"fntTitle_white");
            textLabel.setWidth(background.getWidth());
            textLabel.setAlignment(Align.center);
            textLabel.setPosition(5, -7);
            textLabel.setFontScale(0.8f);
            addActor(textLabel);
        } else {
            setStars(stars);
        }

        // The origin is set after the size has been set from the background, so it lands on the
        // real centre and the click zoom grows from the middle.
        setOrigin(Align.center);
    }

    /**
     * Touch is turned off and any running actions are cleared so a second tap cannot start an
     * overlapping animation. scaleBy adds 7, so the scale goes from 1 to 8 while alpha falls to
     * 0.2 over 0.4 s. Scale and alpha then snap back, the caller's action runs, and touch comes
     * back last.
     */
    private void playClickAnimation(RunnableAction clickCallback) {
        SoundManager.getInstance().playSound(soundType);
        this.setTouchable(Touchable.disabled);
        this.clearActions();

        addAction(Actions.sequence(Actions.parallel(Actions.scaleBy(7, 7, 0.4f),
                Actions.alpha(0.2f, 0.4f)),
                Actions.scaleTo(1, 1),
                Actions.alpha(1),
                clickCallback,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        LevelButton.this.setTouchable(Touchable.enabled);
                    }
                })));
    }

    /**
     * Touch is enabled here because unlock reaches this path from a locked, untouchable state.
     */
    private void setStars(int stars) {

        setTouchable(Touchable.enabled);

        background = new SkinImage(
                GameAssets.getDefaultPlayScreenPak().findRegion("level_button_active"));
        background.setPosition(0, 0);
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        TextLabel textLabel = new TextLabel(Integer.toString(levelNumber),"fntTitle");
        textLabel.setWidth(background.getWidth());
        textLabel.setAlignment(Align.center);
        textLabel.setPosition(0, -15);
        textLabel.setFontScale(0.8f);
        this.addActor(textLabel);

        // posX is the horizontal centre of the background. The left star starts 54 units left of
        // it, the middle star is centred on it, and the right star ends 54 units right of it. For
        // example, a background 120 wide gives posX 60, and the left star sits at x = 6.
        float posX = background.getWidth() / 2 + background.getX();

        Actor actor;

        // Each star slot is active when stars reaches its index, so stars = 2 shows two active
        // stars and one inactive.
        if (stars >= 1) {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_active"));
        } else {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_inactive"));
        }
        actor.setPosition(posX - 54, 30);
        this.addActor(actor);

        if (stars >= 2) {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_active"));
        } else {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_inactive"));
        }
        actor.setPosition(posX - actor.getWidth() / 2, 30);
        this.addActor(actor);

        if (stars >= 3) {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_active"));
        } else {
            actor = new TexturedActor(
                    GameAssets.getDefaultPlayScreenPak().findRegion("star_inactive"));
        }
        actor.setPosition(posX + 54 - actor.getWidth(), 30);
        this.addActor(actor);
    }

    /**
     * The call is ignored when already unlocked or when PlayerData still reports the level locked
     * for the current chapter. clearChildren drops the inactive art before the active layout is
     * rebuilt with zero stars.
     */
    public void unlock() {
        if (unlocked)
            return;

        if (!PlayerData.isLevelUnlocked(PlayerData.getCurrentChapter(), levelNumber))
            return;

        unlocked = true;
        clearChildren();

        setStars(0);
    }

    public void addClickListener(RunnableAction listener) {
        addListener(new InputListener() {

            // Returning true claims the touch, which is what makes the listener receive the
            // matching touchUp.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDownY = y;

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // treat as a click only when the pointer barely moved vertically
                if (Math.abs(y - touchDownY) < 10) {
                    // A new RunnableAction is made for each click because the action is added into
                    // a sequence, while the caller's action only supplies the runnable.
                    RunnableAction eventCallback = new RunnableAction();
                    eventCallback.setRunnable(listener.getRunnable());
                    playClickAnimation(eventCallback);
                }
            }
        });
    }

    /**
     * The two-argument constructor passes 0 loops, so the torch fire repeats forever at 0.07 s per
     * frame, placed at 75, 65 inside the button.
     */
    public void addTorchFire() {
        SpriteAnimationActor fire = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("torch_fire"), 0.07f);
        fire.setPosition(75, 65);

        addActor(fire);
    }
}
