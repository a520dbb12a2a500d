/*
 * Shows the current gecko bug animation in a 70x70 panel, with the next colour's bug waiting
 * invisible behind it. switchBug cross-fades the two over 0.6 s and then promotes the waiting bug
 * to current. While BoardActions reports another type after board.color, it then prepares the
 * following bug. Both bugs play a sound when clicked.
 */
package app.game.actors;

import app.managers.SoundManager;
import app.managers.SoundManager.SoundEffect;
import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import game.level.BoardActions;
import game.level.BoardActions.CollectType;

public class GeckoPanel extends Group {

    SpriteAnimationActor currentBug;
    SpriteAnimationActor nextBug;

    public GeckoPanel(BoardActions board) {
        currentBug = new SpriteAnimationActor(
                GameAssets.getMainEffectPak().createSprites("bug" + board.color), 0.15f);

        currentBug.setPosition((70 - currentBug.getWidth()) / 2,
                (70 - currentBug.getHeight()) / 2);
        currentBug.setOrigin(currentBug.getWidth() / 2, currentBug.getHeight() / 2);
        currentBug.setScale(0.7777778f);
        addActor(currentBug);

        setSize(70, 70);

        currentBug.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSound(SoundEffect.GeckoSaying);
            }
        });

        prepareNextBug(BoardActions.nextColor(board.color));
    }

    private void prepareNextBug(CollectType type) {
        if (nextBug != null) {
            nextBug.remove();
        }
        nextBug = new SpriteAnimationActor(GameAssets.getMainEffectPak().createSprites("bug"
                + type), 0.15f);

        nextBug.setPosition((70 - currentBug.getWidth()) / 2,
                (70 - currentBug.getHeight()) / 2);
        nextBug.setOrigin(nextBug.getWidth() / 2, nextBug.getHeight() / 2);
        nextBug.setScale(0.7777778f);
        nextBug.setColor(1, 1, 1, 0);
        nextBug.setVisible(false);
        // Added just below currentBug in draw order, so the fading-in bug stays covered by the
        // fading-out one until the swap.
        addActorBefore(currentBug, nextBug);
    }

    public void switchBug(final BoardActions board)
    {
        // After the last colour no bug is waiting, so one is built for board.color itself.
        if (nextBug == null) {
            prepareNextBug(board.color);
        }
        SoundManager.getInstance().playSound(SoundEffect.GeckoChange);

        nextBug.setVisible(true);
        // Each waiting bug gets its click sound here, when it becomes visible; the constructor
        // gives one only to the first bug.
        nextBug.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playSound(SoundEffect.GeckoSaying);
            }
        });
        nextBug.addAction(Actions.sequence(
                Actions.alpha(1, 0.6f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        currentBug.remove();
                        currentBug = nextBug;
                        nextBug = null;

                        // board.color is read here, 0.6 s after switchBug was called, not at the
                        // time of the call.
                        if (BoardActions.hasNextType(board.color)) {
                            prepareNextBug(BoardActions.nextColor(board.color));
                        }
                    }
                })));
        currentBug.addAction(Actions.alpha(0, 0.6f));
    }
}
