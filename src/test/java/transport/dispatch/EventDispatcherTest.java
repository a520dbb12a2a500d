/*
 * Drives the scheduler built by EventDispatcherFactory with a mocked backend registry, work
 * scheduler and event store. It checks which of them the scheduler calls and what it reports to
 * the callback for a known backend, an unknown one and a failing store. The executor runs each
 * task on the calling thread, so results are complete when send returns. The guard runs each
 * critical section inline while counting them.
 */
package transport.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.mockito.InOrder;

public class EventDispatcherTest {

    /**
     * The registry is looked up by this backend name, "cct".
     */
    private final TransportContext context = TransportContext.builder().setBackendName("cct").build();
    private final EventInternal event = mock(EventInternal.class);
    private final EventInternal decorated = mock(EventInternal.class);
    private final TransportBackend backend = mock(TransportBackend.class);
    private final BackendRegistry backends = mock(BackendRegistry.class);
    private final WorkScheduler scheduler = mock(WorkScheduler.class);
    private final EventStore store = mock(EventStore.class);
    private final List<Exception> results = new ArrayList<>();
    private int criticalSections;
    /**
     * Runs the section at once and counts the calls, so a test can check that the work ran in
     * exactly one critical section.
     */
    private final SynchronizationGuard guard = new SynchronizationGuard() {
        @Override
        public <T> T runCriticalSection(CriticalSection<T> section) {
            criticalSections++;
            return section.execute();
        }
    };

    private void send() {
        // Each call builds a new dispatcher over the same mocks.
        Scheduler dispatcher = EventDispatcherFactory.create(() -> Runnable::run, () -> backends, () -> scheduler, () -> store, () -> guard).get();
        dispatcher.schedule(context, event, results::add);
    }

    @Test
    public void registeredBackendDecoratesStoresAndSchedulesOnce() {
        when(backends.get("cct")).thenReturn(backend);
        when(backend.decorate(event)).thenReturn(decorated);
        send();
        InOrder order = inOrder(store, scheduler);
        // The backend's decorated event, not the original, is what gets persisted, and only before
        // the schedule call.
        order.verify(store).persist(context, decorated);
        order.verify(scheduler).schedule(context, 1);
        assertEquals(1, criticalSections);
        assertEquals(1, results.size());
        // A null exception in the callback means success.
        assertNull(results.get(0));
    }

    @Test
    public void unknownBackendReportsIllegalArgumentAndStoresNothing() {
        // Nothing is stubbed, so the mocked registry returns null for "cct".
        send();
        verifyNoInteractions(store, scheduler);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof IllegalArgumentException);
    }

    @Test
    public void failingStoreReportsItsException() {
        when(backends.get("cct")).thenReturn(backend);
        when(backend.decorate(event)).thenReturn(decorated);
        RuntimeException failure = new IllegalStateException("disk full");
        when(store.persist(any(), any())).thenThrow(failure);
        send();
        verifyNoInteractions(scheduler);
        // The callback receives the very exception the store threw.
        assertEquals(List.of(failure), results);
    }
}
