/*
 * Builds a panel on a paired background with wrapped translated text, a five-moves image and a
 * video button. The first time it acts while attached to a parent, it slides to the horizontal
 * centre of the stage. Tapping the button runs the callback from setCallback directly; no ad is
 * requested here. slideOut hands the exit animation to UiFactory with a completion step that does
 * nothing.
 */
package app.dialog;

import app.game.actors.ButtonActor;
import app.game.actors.PairCell;
import app.game.actors.SkinImage;
import app.game.actors.TextLabel;
import app.managers.LanguageManager;
import app.ui.GameAssets;
import app.ui.UiFactory;
import game.level.AdCallbacks;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Panel offering free moves via video ad.
 */
public class FreeMovePanel extends Group {

    private AdCallbacks.Callback callback;
    /**
     * Starts as None and becomes Init on the first act call with a parent, so the slide-in runs
     * only once.
     */
    BaseDialog.SceneState state = BaseDialog.SceneState.None;
    
    public FreeMovePanel() {
        buildView();
    }
    
    private void buildView() {
        Actor table = new PairCell(GameAssets.getDialogScreenPak().findRegion("free_move_bg_left"));
        addActor(table);
        
        // Sizing the group to the background lets slideIn centre it by the background's width.
        setSize(table.getWidth(), table.getHeight());
        
        TextLabel title = new TextLabel(LanguageManager.getInstance().translate("get_free_move_watch_reward"), "dialog_text");
        // It is 100 narrower than the background and placed at x 50, which leaves a 50-unit margin
        // on each side for the centred, wrapped text.
        title.setWidth(table.getWidth() - 100);
        title.setHeight(100);
        title.setWrap(true);
        title.setFontScale(LanguageManager.getInstance().getScale("free_5_move_mission_dlg"));
        title.setAlignment(Align.center);
        title.setPosition(50, 150);
        addActor(title);
        
        SkinImage fiveMovesText = new SkinImage(GameAssets.getDialogScreenPak().findRegion("text_5_move"));
        fiveMovesText.setPosition(65, 65);
        addActor(fiveMovesText);
        
        ButtonActor vid = UiFactory.createFreeVideoButton();
        
        vid.setPosition(265, 65);
        addActor(vid);
        
        vid.setClickAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                // With no callback set, a tap does nothing.
                if (callback != null) {
                    callback.invoke();
                }
            }
        }));
        
        Actor winItem = new SkinImage(GameAssets.getMainIconEffectPak().findRegion("win_item2"));
        winItem.setZIndex(1);
        winItem.setTouchable(Touchable.disabled);
        winItem.addAction(Actions.repeat(-1, Actions.rotateBy(10, 0.15f)));
        winItem.setPosition(vid.getX() + (vid.getWidth() - winItem.getWidth()) / 2,
                vid.getY() + (vid.getHeight() - winItem.getHeight()) / 2 + 9);
        winItem.setScale(0.8f);
        addActorAfter(vid, winItem);
    }
    
    protected void slideIn() {
        if (getStage() != null) {
            // Moves only along x, to (stageWidth - width) / 2 over 0.4 seconds; on a 640-wide
            // stage a 500-wide panel ends at x 70. Without a stage, nothing moves.
            addAction(Actions.sequence(Actions.moveTo((getStage().getWidth() - getWidth()) / 2, getY(), 0.4f)));
        }
    }
    
    public void slideOut() {
        if (getStage() != null) {
            UiFactory.animateSlideOutRight(this, Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Animation complete
                }
            }));
        }
    }
    
    @Override
    public void act(float delta) {
        super.act(delta);
        
        // hasParent keeps the slide from starting before the panel is added somewhere; the state
        // switch keeps it from starting twice.
        if (state == BaseDialog.SceneState.None && hasParent()) {
            state = BaseDialog.SceneState.Init;
            slideIn();
        }
    }
    
    public void setCallback(AdCallbacks.Callback callback) {
        this.callback = callback;
    }
}
