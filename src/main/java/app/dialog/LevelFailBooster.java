/*
 * Wraps one wood-label retry button in a group sized to that button, placed below the dialog's
 * buttons. A click invokes whatever callback setOnConfirm last stored, and does nothing while none
 * is set. The group's x is set only when it receives a stage, so it is centred once added to one.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.level.AdCallbacks;
import game.level.Level;

/**
 * The free retry that GameOverDialog offers once per level (PlayerData.takeFailRetry): a button
 * below the dialog's buttons that runs the confirm callback, which restarts the level.
 */
public class LevelFailBooster extends Group {
    /**
     * Read at click time, so it may be set before or after the group is shown.
     */
    private AdCallbacks.Callback onConfirm;

    public LevelFailBooster(Level level) {
        ButtonActor retry = UiFactory.createWoodLabelButton(GameAssets.getDialogScreenPak().findRegion("replay_gray_icon"),
                LanguageManager.getInstance().translate("free"), LanguageManager.getInstance().getScale("wood_button"));
        addActor(retry);
        // Sizing the group to the button first lets setY and the centring in setStage use the
        // button's size.
        setSize(retry.getWidth(), retry.getHeight());
        // Below the row of buttons that GameOverDialog puts at y 193.
        setY(183 - getHeight());
        // The null check makes clicks harmless until setOnConfirm has been called.
        retry.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if (onConfirm != null) {
                    onConfirm.invoke();
                }
            }
        }));
    }

    /**
     * Replaces any earlier callback; passing null turns clicks into no-ops.
     */
    public void setOnConfirm(AdCallbacks.Callback callback) {
        this.onConfirm = callback;
    }

    /**
     * The dialog itself spans the stage, so the button is centred on the stage's width.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Example: a 640-wide stage and a 200-wide button give x = 220. Removal from the stage
            // passes null, which leaves x as it was.
            setX((stage.getWidth() - getWidth()) / 2);
        }
    }
}
