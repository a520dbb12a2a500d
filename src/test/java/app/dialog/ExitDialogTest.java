/*
 * Builds ExitDialog on the headless game with a mocked platform, then finds its promo cards and
 * More Games button by type, size and position.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;

import app.game.actors.ButtonActor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.Headless;
import game.level.AdCallbacks;
import game.level.PlayerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExitDialogTest {
    /**
     * Past the third launch, the other games' promo images (the test's one, for witchforest) are
     * cards below More Games, which must stay clear to take its taps.
     */
    @Test
    public void promoCardsStandBelowMoreGames() {
        Headless.start();
        // The stub calls the callback passed as the second argument at once, for any game id, so
        // the dialog gets its answer inside the call.
        doAnswer(call -> {
            ((AdCallbacks.Callback) call.getArgument(1)).invoke();
            return null;
        }).when(Headless.PLATFORM).checkGameInstalled(anyString(), any());
        PlayerData.putInt("launch_count", 5);
        ExitDialog dialog = new ExitDialog();
        Group root = new Group();
        root.addActor(dialog);
        Headless.run(root, 1);
        List<Actor> cards = new ArrayList<>();
        Actor moreGames = null;
        for (Actor child : dialog.content.getChildren()) {
            // A ButtonActor exactly 210 high counts as a promo card. Of the other ButtonActors,
            // the one with the smallest y, the lowest, is taken as More Games.
            if (child instanceof ButtonActor && child.getHeight() == 210) {
                cards.add(child);
            } else if (child instanceof ButtonActor && (moreGames == null || child.getY() < moreGames.getY())) {
                moreGames = child;
            }
        }
        assertEquals(1, cards.size());
        // getTop is y plus height. A card at y 100 tops out at 310 and passes if More Games starts
        // at 310 or higher. If no other button were found, moreGames would stay null and this line
        // would throw.
        assertTrue(cards.get(0).getTop() <= moreGames.getY());
    }
}
