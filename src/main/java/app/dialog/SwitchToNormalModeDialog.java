/*
 * Shows a panel asking about leaving challenge mode, with Yes and No wood buttons below it.
 * buildUi first writes the level as current in PlayerData and saves, then lays out the panel, the
 * title plate with its label, a wrapped description and the two buttons inside content. Yes turns
 * challenge mode off and saves before the slide-down through playAction, then dismisses and
 * invokes the callback from setOnConfirm. No only plays the outro and dismisses. The callback is
 * read only when Yes's outro ends, so setOnConfirm may come before or after buildUi.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TextLabel;
import app.game.actors.TexturedActor;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;
import game.level.Level;
import game.level.PlayerData;

/**
 * Asks whether to switch from challenge mode to normal mode; Yes turns challenge mode off and runs
 * the optional confirm callback.
 */
public class SwitchToNormalModeDialog extends BaseDialog {
    /**
     * Only its levelNumber is read, in buildUi.
     */
    private Level levelInfo;
    private AdCallbacks.Callback onConfirm;

    public SwitchToNormalModeDialog(Level levelInfo){
        this.levelInfo = levelInfo;
    }

    @Override
    protected void buildUi() {
        super.buildUi();

        // The level is stored as current when the dialog is built, before the player answers.
        PlayerData.setCurrentLevel(levelInfo.levelNumber);
        // Saving here keeps the current level stored whichever button is pressed, including No.
        PlayerData.save();

        Actor panelBg = UiFactory.createPauseMenu();
        // Centred on a 640 width: a 500-wide panel sits at x = 70, y = 200.
        panelBg.setPosition((640-panelBg.getWidth())/2,200);
        content.addActor(panelBg);

        Actor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        // The title plate is centred over the panel and overlaps its top edge by 12 pixels.
        title.setPosition(panelBg.getX() + (panelBg.getWidth() - title.getWidth()) / 2, panelBg.getY() + panelBg.getHeight() - 12);
        content.addActor(title);
        TextLabel titleLabel = new TextLabel(LanguageManager.getInstance().translate("challenge_mode"), "fntTitle");
        titleLabel.setWidth(title.getWidth() - 30);
        titleLabel.setFontSize(LanguageManager.getInstance().getScale("title_ask_challenge"));
        // The label is inset 15 pixels on each side of the plate and raised 20 above its bottom.
        titleLabel.setPosition(title.getX() + 15, title.getY() + 20);
        titleLabel.setAlignment(Align.center);
        content.addActor(titleLabel);

        // This local shadows the content field, so adding it to the dialog needs this.content.
        TextLabel content = new TextLabel(LanguageManager.getInstance().translate("switch_normal_mode_description"), "dialog_text");
        content.setWidth(panelBg.getWidth()-70);
        content.setFontSize(LanguageManager.getInstance().getScale("content_ask_challenge"));
        content.setWrap(true);
        content.setFontSize(LanguageManager.getInstance().getScale("content_ask_challenge"));
        // The description is inset 35 pixels on each side, matching the 70 taken off the panel
        // width, and starts 225 above the panel's bottom.
        content.setPosition(panelBg.getX() + 35, panelBg.getY() + 225);
        content.setAlignment(Align.center);
        this.content.addActor(content);

        //ok button
        ButtonActor btnYes = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("yes"));
        // Yes sits at the panel's right edge, just below the panel.
        btnYes.setPosition(panelBg.getX() + panelBg.getWidth() - btnYes.getWidth() - 10, panelBg.getY()-btnYes.getHeight()-5);
        this.content.addActor(btnYes);
        btnYes.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Challenge mode is switched off and saved before the outro, so the change stands
                // regardless of the animation.
                PlayerData.setChallengeMode(false);
                PlayerData.save();
                // Dismiss runs as the slide-down's continuation, after the setting is already
                // saved.
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The confirm callback runs after dismiss and only when one was set.
                        dismiss();
                        if(onConfirm != null){
                            onConfirm.invoke();
                        }
                    }
                }));
            }
        }));

        ButtonActor btnNo = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("no"));
        // No mirrors Yes at the panel's left edge plus 10, on the same row.
        btnNo.setPosition(panelBg.getX()+10, btnYes.getY());
        this.content.addActor(btnNo);
        btnNo.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // No changes no setting; only the current-level save from buildUi remains.
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));

            }
        }));
    }
    /**
     * Replaces any earlier callback; with null, Yes still turns challenge mode off and dismisses.
     */
    public void setOnConfirm(AdCallbacks.Callback callback){
        this.onConfirm = callback;
    }
}
