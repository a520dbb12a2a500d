/*
 * Moves a granted booster icon onto its counter in half a second, then hands the icon to
 * DisposeAndNotify, which updates the counter once the flight ends. PlayScreen uses it for reward
 * grants and passes it to the booster dialog for purchases.
 */
package game.play;

import app.game.actors.BoosterCounter;

import game.level.AdCallbacks;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

//Callback that sends the given icon towards the counter, then updates the counter
class FlyToCounterCallback implements AdCallbacks.ActorCallback {
    final PlayScreen playScreen;
    /**
     * The flight's target; its stage position is read when onItem runs, so if the counter moves
     * later, the flight does not follow it.
     */
    final BoosterCounter counter;
    final String key;

    FlyToCounterCallback(PlayScreen playScreen, BoosterCounter counter, String key) {
        this.playScreen = playScreen;
        this.counter = counter;
        this.key = key;
    }

    @Override
    public void onItem(Actor icon) {
        // Target point from localToStageCoordinates() on the counter's (0, 0); its x and y are the
        // destination.
        Vector2 iv = this.counter.localToStageCoordinates(new Vector2(0, 0));
        // DisposeAndNotify is the final step, so the counter updates only after the icon's
        // movement ends.
        icon.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(iv.x, iv.y, 0.5f))
                , Actions.run(new DisposeAndNotify(this, icon))));
    }
}
