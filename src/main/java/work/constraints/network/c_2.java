package work.constraints.network;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Base of the network constraint controllers: b tells whether a work spec has the controller's
 * constraint, c whether the tracked state leaves that constraint unmet.
 */
public abstract class c_2<T> {

    protected final ConstraintTracker<T> tracker;

    c_2(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    abstract boolean b(WorkSpec workSpec);

    abstract boolean c(T state);
}
