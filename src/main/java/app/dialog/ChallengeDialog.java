package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.PlayerData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Yes switches between challenge and normal mode. No closes without changes.
 */
public class ChallengeDialog extends BaseDialog {
    /**
     * Challenge mode prompt dialog.
     *
     * Presents a short message explaining challenge mode and offers Yes/No answers
     * to enable or disable it. The dialog persists the player's choice via
     * `PlayerData` and logs an event on the game instance when Yes is chosen.
     * It uses the `UiFactory` to create the panel and buttons.
     */

    /**
     * Build and layout the UI elements for the challenge dialog.
     *
     * Creates a panel, title, descriptive text, and Yes/No buttons. The Yes
     * handler toggles the player's challenge-mode preference via
     * `PlayerData.setChallengeMode(...)` and logs an event via the game instance.
     */
    @Override
    protected void buildUi() {
        super.buildUi();

        Actor groupMain = UiFactory.createPauseMenu();
        groupMain.setPosition((640 - groupMain.getWidth()) / 2, 200);
        content.addActor(groupMain);

        // Title
        Actor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));

        title.setPosition(groupMain.getX() + (groupMain.getWidth() - title.getWidth()) / 2, groupMain.getY() + groupMain.getHeight() - 12);
        content.addActor(title);


        TextLabel txt = new TextLabel(LanguageManager.getInstance().translate("challenge_mode"), "fntTitle");
        txt.setWidth(title.getWidth() - 20);
        txt.setFontScale(LanguageManager.getInstance().getScale("title_ask_challenge"));

        txt.setPosition(title.getX() + 10, title.getY() + 20);
        txt.setAlignment(Align.center);
        content.addActor(txt);

        String content_txt = "";

        // The text describes the mode the player would switch to: normal while in challenge mode,
        // challenge otherwise.
        if(PlayerData.isChallengeMode()){
            content_txt = LanguageManager.getInstance().translate("normal_mode_description");
        }else{
            content_txt = LanguageManager.getInstance().translate("challenge_mode_description");
        }

        txt = new TextLabel(content_txt, "dialog_text");
        txt.setWidth(groupMain.getWidth() - 70);
        txt.setFontScale(LanguageManager.getInstance().getScale("content_ask_challenge"));
        txt.setWrap(true);

        // Inset 35 on each side, matching the width of groupMain minus 70.
        txt.setPosition(groupMain.getX() + 35, groupMain.getY() + 225);
        txt.setAlignment(Align.center);
        content.addActor(txt);

        ButtonActor yesBtn = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("yes"));
        // Yes sits 5 below the panel, 10 in from its left edge. No mirrors it on the right with
        // the same Y.
        yesBtn.setPosition(groupMain.getX() + 10, groupMain.getY() - yesBtn.getHeight() - 5);
        content.addActor(yesBtn);

        yesBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Yes toggles the mode rather than setting it, and the flush persists the change
                // before logging.
                PlayerData.setChallengeMode(!PlayerData.isChallengeMode());
                PlayerData.save();

                // This reads the mode after the toggle, so the event names the newly active mode.
                if(PlayerData.isChallengeMode()){
                    SceneManager.getInstance().getGame().logEventWithParam("my_game", "challenge", "challenge");
                }else{
                    SceneManager.getInstance().getGame().logEventWithParam("my_game", "challenge", "normal");
                }

                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));
            }
        }));


        ButtonActor noBtn = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("no"));
        noBtn.setPosition(groupMain.getX() + groupMain.getWidth() - noBtn.getWidth() - 10, yesBtn.getY());
        content.addActor(noBtn);

        noBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));
            }
        }));
    }
}
