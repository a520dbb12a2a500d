/*
 * Shows a short message in a scaled mission box, framed by four corner images with a helper figure
 * beside it, at a position the caller chooses. The intro flashes the content in and then calls
 * onActivated. Closing fades the content out through playAction. showAfterDelay starts a
 * three-second timer that calls closeWithAnimation, and onClosing then runs the stored callback.
 * WinDialog sets the callback and calls showAfterDelay before it adds the dialog as a child actor.
 */
package app.dialog;

import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import game.level.AdCallbacks.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

/**
 * Dialog showing a text message. It can close itself after a delay and then run a callback.
 */
public class ProblemGameDialog extends BaseDialog {
    String message;
    float posX;
    float posY;
    private Callback closeCallback;

    /**
     * @param message the text to display
     * @param posX    x position of the content
     * @param posY    y position of the content
     */
    public ProblemGameDialog(String message, float posX, float posY) {
        this.message = message;
        this.posX = posX;
        this.posY = posY;
        // With touch disabled, neither the dialog nor its children receive touch events, so the
        // message can't be tapped away and the timer in showAfterDelay is the way it closes.
        setTouchable(Touchable.disabled);
    }

    @Override
    protected void startIntro() {
        // onActivated runs only once the flash-in animation has finished.
        UiFactory.animateFlashIn(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                onActivated();
            }
        }));

    }

    @Override
    public void act(float delta) {
        super.act(delta);

    }

    @Override
    protected void playAction(RunnableAction action) {
        // The given action runs only after the content has faded out, so any follow-up work waits
        // for the animation.
        UiFactory.animateFadeOut(content, action);

    }

    @Override
    protected void buildUi() {
        hideBackdrop();
        super.buildUi();
        // Every child below is added to content, so their coordinates are relative to posX and
        // posY.
        content.setPosition(posX, posY);
        Group panel = UiFactory.createMissionBox(610);
        panel.setPosition(90, 47);
        content.addActor(panel);
        Actor cornerBottomLeft = new SkinImage(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        cornerBottomLeft.setPosition(-cornerBottomLeft.getWidth(), -8);
        panel.addActor(cornerBottomLeft);
        Actor cornerTopLeft = new SkinImage(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        // The top corner sits 1 unit further right than the bottom one, and its top edge is 10
        // units above the panel's top edge.
        cornerTopLeft.setPosition(-cornerTopLeft.getWidth() + 1, panel.getHeight() - cornerTopLeft.getHeight() + 10);
        panel.addActor(cornerTopLeft);
        // A copy of the region is mirrored horizontally, and both right-hand corners share that
        // one copy.
        TextureRegion region = new TextureRegion(GameAssets.getDialogScreenPak().findRegion("chop_left"));
        region.flip(true, false);
        Actor cornerBottomRight = new SkinImage(region);
        cornerBottomRight.setPosition(panel.getWidth() - 1, -8);
        panel.addActor(cornerBottomRight);
        Actor cornerTopRight = new SkinImage(region);
        cornerTopRight.setPosition(panel.getWidth() - 1, panel.getHeight() - cornerTopLeft.getHeight() + 10);
        panel.addActor(cornerTopRight);

        // origin at the bottom-left corner
        panel.setOrigin(Align.bottomLeft);
        // Because the origin is bottom-left, the panel shrinks toward its (90, 47) position and
        // the corner images scale with it.
        panel.setScale(0.71f);
        Actor modelHelp = new SkinImage(GameAssets.getDialogScreenPak().findRegion("model_help"));
        modelHelp.setPosition(-70, -5);
        modelHelp.setOrigin(Align.bottomLeft);
        content.addActor(modelHelp);

        TextLabel title = new TextLabel(message, "dialog_text");
        title.setWidth(400);
        title.setHeight(98);
        // The 400 by 98 text box is placed from the panel's unscaled position, 15 units in from
        // its bottom-left corner.
        title.setPosition(panel.getX() + 15, panel.getY() + 15);
        title.setAlignment(Align.center);
        title.setFontScale(LanguageManager.getInstance().getScale("tooltip"));
        title.setWrap(true);
        content.addActor(title);
    }

    @Override
    protected void onClosing() {
        // Clearing the field after invoking it makes sure the callback runs at most once, even if
        // onClosing is called again.
        if (closeCallback != null) {
            closeCallback.invoke();
            closeCallback = null;
        }
    }

    /**
     * Closes the dialog automatically after three seconds.
     */
    public void showAfterDelay() {
        // The action is added to the dialog itself, so the three seconds count only while the
        // dialog is acting on the stage.
        addAction(Actions.sequence(Actions.delay(3.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                closeWithAnimation();
            }
        })));
    }

    /**
     * Sets a callback invoked after the dialog closes.
     *
     * @param closeCallback callback to run on close
     */
    public void setCloseCallback(Callback closeCallback) {
        this.closeCallback = closeCallback;
    }
}
