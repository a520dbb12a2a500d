/*
 * Sends a 35-pixel spark from the origin cell to each target cell, invokes done once when the
 * sparks arrive, and removes itself after they fade.
 */
package app.game.effects;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.level.AdCallbacks;
import game.level.Board;
import game.level.BoardActions.CollectType;
import game.level.CellList;
import game.level.Slot;

/**
 * Sends a spark from the origin cell to each target cell, calls done once when they arrive, and
 * removes itself after the sparks fade.
 */
public class ColorPopEffect extends Group {
    private static final float FLY_TIME = 0.3F;
    private static final float FADE_TIME = 0.15F;

    public ColorPopEffect(Slot origin, CollectType type, CellList targets, Board board, final AdCallbacks.Callback done) {
        setTouchable(Touchable.disabled);
        for (int i = 0; i < targets.size(); i++) {
            Slot s = targets.get(i);
            Image spark = new Image(GameAssets.getMainEffectPak().findRegion("light_special"));
            // The 17.5 offset centres the 35-pixel spark in a 70-pixel cell; rows are flipped so y
            // = 0 is at the top.
            spark.setBounds(origin.x * 70.0F + 17.5F, (board.height - 1 - origin.y) * 70.0F + 17.5F, 35.0F, 35.0F);
            spark.addAction(Actions.sequence(
                    Actions.moveTo(s.x * 70.0F + 17.5F, (board.height - 1 - s.y) * 70.0F + 17.5F, FLY_TIME),
                    Actions.fadeOut(FADE_TIME)));
            addActor(spark);
        }
        // done runs after FLY_TIME whatever the number of targets, even for an empty list; the
        // group goes 0.45 seconds after it was created.
        addAction(Actions.sequence(Actions.delay(FLY_TIME), Actions.run(new Runnable() {
            @Override
            public void run() {
                done.invoke();
            }
        }), Actions.delay(FADE_TIME), Actions.removeActor()));
    }
}
