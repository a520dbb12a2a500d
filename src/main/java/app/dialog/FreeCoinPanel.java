/*
 * Builds a small panel with a logo, a translated title and a video button. Tapping the button logs
 * an analytics event and asks the game object for a rewarded video ad. The callback set through
 * setCallback runs only when the ad reports a reward; closing the ad does nothing. A spinning
 * reward icon sits over the button without taking touches, and fadeOut disables the button before
 * fading the panel and hiding it.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.SkinImage;
import app.game.actors.TexturedActor;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.managers.SceneManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Panel promoting free coins via video reward.
 */
public class FreeCoinPanel extends Group {

    /**
     * Stays null until setCallback is called; a reward that arrives while it is null is dropped by
     * the null check in onRewarded.
     */
    private AdCallbacks.Callback callback;
    BaseDialog.SceneState state = BaseDialog.SceneState.None;
    /**
     * Kept so fadeOut can disable the video button during the fade.
     */
    private ButtonActor button;

    /**
     * Creates a free coin panel.
     */
    public FreeCoinPanel() {
        buildView();
    }

    private void buildView() {
        TexturedActor logo = new TexturedActor(
                GameAssets.getDialogScreenPak().findRegion("free_coin_text"));
        logo.setPosition(30, 29);
        addActor(logo);

        // Title
        TextLabel title = new TextLabel(LanguageManager.getInstance().translate("free_coins"), "fntScore");
        title.setPosition(logo.getX() + 80, logo.getY() - 10);
        title.setFontScale(LanguageManager.getInstance().getScale("free_coins"));
        addActor(title);

        // Video button
        ButtonActor vid = UiFactory.createFreeVideoButton();
        button = vid;
        vid.setPosition(295, 21);
        addActor(vid);

        // Reward icon overlay
        Actor winItem = new SkinImage(
                GameAssets.getMainIconEffectPak().findRegion("win_item2"));
        winItem.setZIndex(1);
        // A repeat count of -1 makes the 10-degree, 0.15-second rotation loop forever, so the icon
        // keeps spinning as long as the panel acts.
        winItem.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
        // Centres the icon over the button and lifts it 9 units; for example, a 100-wide button
        // and a 60-wide icon give an x offset of (100 - 60) / 2 = 20.
        winItem.setPosition(vid.getX() + (vid.getWidth() - winItem.getWidth()) / 2,
                vid.getY() + (vid.getHeight() - winItem.getHeight()) / 2 + 9);
        winItem.setScale(0.8f);
        // Disabled so taps on the icon fall through to the video button underneath.
        winItem.setTouchable(Touchable.disabled);
        // Inserted right after the button in the child order so it draws on top of it.
        addActorAfter(vid, winItem);

        vid.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                SceneManager.getInstance().getGame().logEventWithParam("my_ads", "video_reward", "win_dlg_100_coin");

                SceneManager.getInstance().getGame().showRewardedVideoAd(new AdCallbacks.RewardCallback() {
                    @Override
                    public void onRewarded() {
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                    
                    @Override
                    public void onClosed() {
                        // Ad dismissed without reward
                    }
                });
            }
        }));

        setPosition(473, 85);
    }

    /**
     * Fades out the panel.
     */
    public void fadeOut() {
        if (button != null) {
            // Disabled first so the ad cannot be requested again during the one-second fade.
            button.setTouchable(Touchable.disabled);
        }
        // Alpha goes to 0 over one second, and only then is the panel hidden, so it stays on
        // screen for the whole fade.
        addAction(Actions.sequence(
            Actions.alpha(0, 1.0f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(false);
                }
            })
        ));
    }

    /**
     * Sets the reward callback.
     * @param callback Callback to invoke on reward
     */
    public void setCallback(AdCallbacks.Callback callback) {
        this.callback = callback;
    }
}
