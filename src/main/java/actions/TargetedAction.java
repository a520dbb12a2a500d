package actions;

/**
 * Base class that holds a target once the subclass accepts it.
 */
public abstract class TargetedAction<D, T extends Target<D>> extends BaseAction {
    protected T target;

    protected TargetedAction() {
    }

    /**
     * Stores the given target if this action accepts it.
     */
    public boolean trySetTarget(Target<?> target) {
        if (this.acceptsTarget(target)) {
            // The unchecked cast relies on acceptsTarget admitting only T instances; when it
            // refuses, the previous target is kept.
            this.target = (T)target;
            return true;
        }

        return false;
    }

    /**
     * Checks if this action can work with the given target
     */
    public abstract boolean acceptsTarget(Target<?> target);
}
