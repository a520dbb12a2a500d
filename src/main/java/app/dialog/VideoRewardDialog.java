/*
 * Shows a countdown offer of 100 coins for watching a video. When the countdown reaches zero, act
 * invokes the given callback and dismisses. Cancel slides the dialog away and sets the countdown
 * too high to finish first. The intro slides content up and only then calls onActivated. act
 * counts down only while state is SceneState.Active.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.TextLabel;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import game.level.AdCallbacks;

public class VideoRewardDialog extends BaseDialog {
    /**
     * Seconds before the callback fires; it also seeds the initial countdown text.
     */
    private double secondsLeft = 5;
    private TextLabel countdownText;
    AdCallbacks.Callback callback;
    public VideoRewardDialog(AdCallbacks.Callback callback){
        this.callback = callback;
    }

    @Override
    protected void startIntro() {
        UiFactory.animateSlideUpFromBottom(content, Actions.run(new Runnable() {
            @Override
            public void run() {
                onActivated();
            }
        }));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (state == SceneState.Active) {
            secondsLeft -= delta;
            if (secondsLeft <= 0) {
                // Clearing the callback makes invoke fire at most once, even if act keeps
                // running while the dismiss plays out.
                if(callback != null) {
                    callback.invoke();
                    callback = null;
                    dismiss();
                }
            } else {
                countdownText.setText(LanguageManager.getInstance().translate("video_start_in") + ((int) Math.floor(secondsLeft)) + "...");
            }

        }
    }

    @Override
    protected void playAction(RunnableAction outro) {
        UiFactory.animateSlideDown(content, outro);
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        //over panel
        Actor panelBg = new PairCell(GameAssets.getDialogScreenPak().findRegion("free_move_bg_left"));
        panelBg.setPosition(77,262);
        content.addActor(panelBg);
        // The translated template is filled with a fixed name through String.format.
        TextLabel tittle = new TextLabel(String.format(LanguageManager.getInstance().translate("get_free_coins_watch_reward"),"Treasure Block Temple"),"dialog_text");
        tittle.setWidth(panelBg.getWidth()-70);
        tittle.setPosition(panelBg.getX() + 35, panelBg.getY() + 195);
        tittle.setAlignment(Align.center);
        tittle.setWrap(true);
        tittle.setFontSize(LanguageManager.getInstance().getScale("reward_interstitial_content"));
        content.addActor(tittle);
        Actor coinCount = new TextLabel("x100","button");
        coinCount.setPosition(panelBg.getX() + 180,panelBg.getY()+135);
        content.addActor(coinCount);
        Actor rewardCoin = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"),57, 55);
        rewardCoin.setPosition(coinCount.getX() + coinCount.getWidth() + 2, coinCount.getY() - 5);
        rewardCoin.setOrigin(Align.bottom);
        rewardCoin.setScale(0.85f);
        content.addActor(rewardCoin);
        //Cancel button
        final ButtonActor btnCancel = new ButtonActor(GameAssets.getDialogScreenPak().findRegion("btn_button_bg_green"), 180, 72);
        btnCancel.setPosition(panelBg.getWidth()-btnCancel.getWidth()+60, panelBg.getY()+55);
        TextLabel lbCancel = new TextLabel(LanguageManager.getInstance().translate("cancel"),"button");
        lbCancel.setFontSize(LanguageManager.getInstance().getScale("rate_dialog_rate_now"));
        lbCancel.setPosition((btnCancel.getWidth() - lbCancel.getTextWidth()) / 2f, 22);
        btnCancel.addActor(lbCancel);
        content.addActor(btnCancel);
        btnCancel.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // Pushing the countdown to 100 seconds keeps it from reaching zero during the
                // slide-down, so Cancel never invokes the callback.
                secondsLeft = 100;
                playAction(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }));
            }
        }));
        btnCancel.setOrigin(Align.bottom);
        btnCancel.setScale(0.8f);
        // Starts at the floored initial value, so "5..." is shown before the first act.
        countdownText = new TextLabel(LanguageManager.getInstance().translate("video_start_in")+ ((int) Math.floor(secondsLeft)) + "...", "dialog_text");
        countdownText.setPosition(panelBg.getX()+40, panelBg.getY()+50);
        countdownText.setWidth(panelBg.getWidth()-225);
        countdownText.setAlignment(Align.left);
        countdownText.setFontSize(0.5f);
        countdownText.setWrap(true);
        content.addActor(countdownText);
    }
}
