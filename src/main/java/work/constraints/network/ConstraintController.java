/*
 * Subclasses supply the two checks for one tracked state type T and share the tracker passed at
 * construction. The constructor and both abstract methods are package-private, so only classes in
 * this package can subclass it or call the checks.
 */
package work.constraints.network;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Base of the network constraint controllers: hasConstraint tells whether a work spec has the
 * controller's constraint, isConstrained whether the tracked state leaves that constraint unmet.
 * It bears the name of work-runtime's own ConstraintController, which cannot be extended from here:
 * its constructor and these two methods are package-private.
 */
public abstract class ConstraintController<T> {

    protected final ConstraintTracker<T> tracker;

    ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    abstract boolean hasConstraint(WorkSpec workSpec);

    abstract boolean isConstrained(T state);
}
