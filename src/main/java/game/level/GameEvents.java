package game.level;

/**
 * Callback types of the game's own animations.
 */
public final class GameEvents {

    private GameEvents() {
    }

    /**
     * Told once an animation has played to its end.
     */
    public interface Callback {
        void call();
    }
}
