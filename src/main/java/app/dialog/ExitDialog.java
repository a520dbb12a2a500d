package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.RandomBackgroundPanel;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.PlayerData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

/**
 * Exit confirmation dialog.
 *
 * The dialog displays a title, a Rate Now button, Yes/No buttons and a
 * More Games button. When the player's launch count is above 3 it also shows
 * up to three promotional background cards.
 *
 * Notes:
 * - Uses helper factories from {@code UiFactory} to create consistent buttons/panels.
 */
public class ExitDialog extends BaseDialog {

    /**
     * Construct the ExitDialog; touches the list of background names.
     */
    public ExitDialog() {
        // The returned list is discarded here. buildUi reads the same list again when it builds
        // the background cards.
        RandomBackgroundPanel.getBackgroundNames();
    }

    /**
     * Add a tappable background card to the content group.
     * The card loads a promotional background image and, when clicked, asks
     * the game to open that background.
     *
     * @param background the background key (without file name) used to load the image
     * @param y vertical position inside the content group
     */
    private void addBackgroundCard(final String background, float y) {
        // Each card is drawn at 550 x 210. With a 550-wide card, (640 - 550) / 2 puts its left
        // edge at 45 inside the 640-wide content.
        ButtonActor card = new ButtonActor(
                GameAssets.loadTexture("backgrounds/pr_" + background + ".jpg"),
                550, 210
        );
        card.setPosition((640 - card.getWidth()) / 2, y);
        content.addActor(card);
        card.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // background is captured per call, so each card opens its own key rather than the
                // last one added.
                SceneManager.getInstance().getGame().openMarketPage(background);
            }
        }));
    }

    /**
     * Start the entry animation for the dialog.
     * The content slides up from the bottom; when the animation finishes the
     * dialog transitions to the 'active' state.
     */
    @Override
    protected void startIntro() {
        // slide
        UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Moves the dialog to the Active state once the slide-up finishes.
                onActivated();
            }
        }));
    }

    /**
     * Play the close animation, then run the given action.
     *
     * @param action the action to run after the close animation
     */
    @Override
    protected void playAction(RunnableAction action) {
        // Replaces the base slide-out with a slide down. action runs after it, so Yes/No dismiss
        // only after the content has left.
        UiFactory.animateSlideDown(content, action);
    }

    /**
     * Build the UI for the exit dialog.
     * Creates the title, action buttons (Rate Now, Yes/No, More Games) and
     * optional background cards based on player launch count.
     */
    @Override
    protected void buildUi() {
        super.buildUi();

        // A missing key reads as 0, so a first launch gets the compact layout without background
        // cards.
        int launch = PlayerData.getInt("launch_count", 0);

        int titleY = 280;
        // When cards will be added, the title and buttons move up to leave room below for up to
        // three cards spaced 230 apart.
        if (launch > 3) {
            titleY = 840;
        }

        // Title
        TexturedActor title = new TexturedActor(GameAssets.getDialogScreenPak().findRegion("fail_title"));
        // The title sits 30 above titleY and the Rate button 30 below it, so titleY is the gap
        // between them.
        title.setPosition((640 - title.getWidth()) / 2, titleY + 30);
        content.addActor(title);

        TextLabel txt = new TextLabel(LanguageManager.getInstance().translate("exit_game_dlg_title"), "fntTitle");
        txt.setWidth(title.getWidth() - 30);
        txt.setFontScale(LanguageManager.getInstance().getScale("title_ask_exit"));
        txt.setPosition(title.getX() + 15, title.getY() + 20);
        txt.setAlignment(Align.center);
        content.addActor(txt);


        // Rate Now button
        ButtonActor rateButton = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"), 180, 72);
        final TextLabel rateNowLabel = new TextLabel(LanguageManager.getInstance().translate("rate_now"), "button");

        rateNowLabel.setFontScale(LanguageManager.getInstance().getScale("ask_exit_rate_now"));
        rateNowLabel.setPosition((rateButton.getWidth() - rateNowLabel.getPrefWidth()) / 2f, 22);
        rateButton.addActor(rateNowLabel);

        // Centred horizontally: with a 180-wide button, 320 - 90 = 230.
        rateButton.setPosition(640 / 2 - rateButton.getWidth() / 2, titleY - rateButton.getHeight() - 30);
        content.addActor(rateButton);


        rateButton.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().getGame().logEventWithParam("my_game", "rate_dialog", "rate_exit");

                SceneManager.getInstance().getGame().requestReview();
            }
        }));


        // yes button
        ButtonActor yesBtn = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("yes"));
        // Placed 40 left of Rate and vertically centred on Rate's midline. No copies this Y.
        yesBtn.setPosition(rateButton.getX() - yesBtn.getWidth() - 40, rateButton.getY() + (rateButton.getHeight() - yesBtn.getHeight()) / 2);
        content.addActor(yesBtn);

        yesBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is written and flushed before exitGame, so the write is
                        // persisted before the game exits.
                        dismiss();
                        PlayerData.putBoolean("TurnOffPlusCoin", false);
                        PlayerData.save();
                        SceneManager.getInstance().getGame().exitGame();
                    }
                }));
            }
        }));

        // No button
        ButtonActor noBtn = UiFactory.createWoodButtonWithText(LanguageManager.getInstance().translate("no"));
        noBtn.setPosition(rateButton.getX() + rateButton.getWidth() + 40, yesBtn.getY());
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

        // more game
        ButtonActor moreBtn = new ButtonActor(GameAssets.getDefaultPlayScreenPak().findRegion("btn_more_game"));
        // More Games sits 120 below the Yes/No row. The card positions are derived from it.
        moreBtn.setPosition((640 - moreBtn.getWidth()) / 2, yesBtn.getY() - 120);
        content.addActor(moreBtn);

        moreBtn.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {

                SceneManager.getInstance().getGame().logEventWithParam("my_game", "rate_dialog", "more_game");

                SceneManager.getInstance().getGame().openDeveloperPage();

            }
        }));

        // Cards go at y_loc - 230, y_loc - 460 and y_loc - 690 (offset 1 to 3), so the first
        // 210-high card ends 20 below More Games, the gap between the cards.
        float y_loc = moreBtn.getY();

        if (launch > 3) {

            // at launch > 3 add promoted backgrounds

            // Cards are built inside an action added to the dialog rather than inline during
            // buildUi.
            addAction(Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // up to 3 recommended backgrounds
                            if (RandomBackgroundPanel.getBackgroundNames().size() > 0) {
                                // Works on a copy so the removals below never change the shared
                                // list.
                                ArrayList<String> backgrounds = new ArrayList<String>(RandomBackgroundPanel.getBackgroundNames());

                                // Iterates backwards so removing index i does not skip the next
                                // entry.
                                for (int i = backgrounds.size() - 1; i >= 0; i--) {
                                    // Drops keys with no promo image, and keys whose PlayerData
                                    // boolean is true.
                                    if (!UiFactory.assetExists("backgrounds/pr_" + backgrounds.get(i) + ".jpg")) {
                                        backgrounds.remove(i);
                                    } else if (PlayerData.getBoolean(backgrounds.get(i))) {
                                        backgrounds.remove(i);
                                    }
                                }

                                // With nothing left, no cards are added.
                                if (backgrounds.size() == 0) return;

                                int offset = 1;

                                // The index is drawn before the size check but used only when more
                                // than 3 remain. For example, 5 names become 4, and the loop still
                                // stops after 3.
                                int idx_random = MathUtils.random(0, backgrounds.size() - 1);
                                // drop a random background when there are more than 3
                                if (backgrounds.size() > 3) {
                                    backgrounds.remove(idx_random);
                                }

                                // offset starts at 1, so the first card is 230 below y_loc. The
                                // break fires when offset reaches 4, which caps it at three cards.
                                for (int i = 0; i < backgrounds.size(); i++) {
                                    addBackgroundCard(backgrounds.get(i), y_loc - offset * 230);
                                    offset++;

                                    if (offset > 3) {
                                        break;
                                    }
                                }
                            }
                        }
                    })
            ));
        }
    }

}
