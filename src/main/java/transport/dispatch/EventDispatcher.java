/*
 * Implements the transport Scheduler by handing each event to an executor. There the event's
 * backend is looked up and the event is decorated. The result is persisted and an upload is
 * scheduled, both inside the synchronization guard, and the outcome is reported through the
 * callback.
 */
package transport.dispatch;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Hands each event to the executor, where the backend decorates it, stores it and schedules an
 * upload. schedule returns before any of this runs.
 */
public class EventDispatcher implements Scheduler {

    /**
     * The logger is named after TransportRuntime, so these warnings appear under that logger's
     * name.
     */
    private static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());

    private final Executor executor;
    private final BackendRegistry backends;
    /**
     * workScheduler schedules the uploads; guard is the SynchronizationGuard
     * around the store.
     */
    private final WorkScheduler workScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard guard;

    public EventDispatcher(Executor executor,
                    BackendRegistry backends,
                    WorkScheduler workScheduler,
                    EventStore eventStore,
                    SynchronizationGuard guard
    ) {
        this.executor = executor;
        this.backends = backends;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }

    @Override
    public void schedule(final TransportContext transportContext,
                     final EventInternal event,
                     final TransportScheduleCallback initCallback
    ) {
        executor.execute(() -> {
            try {
                // The backend is looked up by name on the worker thread, for each event.
                final TransportBackend backend = backends.get(transportContext.getBackendName());
                if (backend == null) {
                    String msg = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                    logger.warning(msg);
                    // An unknown backend is reported to the callback as an
                    // IllegalArgumentException. Nothing is stored and no upload is scheduled.
                    initCallback.onSchedule(new IllegalArgumentException(msg));
                    return;
                }
                // Only the decorated event is stored. The original event is not used after this.
                final EventInternal transformedEvent = backend.decorate(event);

                // Persisting and scheduling both run inside the guard's critical section. If
                // either fails, the exception reaches the catch below, so success is not reported.
                guard.runCriticalSection(() ->
                        persistEvent(transportContext, transformedEvent)
                );

                // A null argument tells the callback that scheduling succeeded.
                initCallback.onSchedule(null);
            } catch (Exception e) {
                logger.warning("Error scheduling event " + e.getMessage());
                initCallback.onSchedule(e);
            }
        });
    }

    /**
     * Returns null only because the critical section must produce a value. The event is stored
     * before the upload is scheduled.
     */
    private Object persistEvent(TransportContext transportContext,
                         EventInternal transformedEvent
    ) {
        eventStore.persist(transportContext, transformedEvent);
        // Schedules upload work for this context with the value 1.
        workScheduler.schedule(transportContext, 1);
        return null;
    }
}
