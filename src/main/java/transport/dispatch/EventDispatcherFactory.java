/*
 * A Dagger factory for EventDispatcher. It holds a provider for each of the five dependencies, and
 * get builds a new dispatcher from the current value of each one. The static create builds the
 * factory, and the static newInstance builds a dispatcher from values already in hand.
 */
package transport.dispatch;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class EventDispatcherFactory implements Factory<EventDispatcher> {
  private final Provider<Executor> executorProvider;
  private final Provider<BackendRegistry> backendsProvider;
  private final Provider<WorkScheduler> workSchedulerProvider;
  private final Provider<EventStore> eventStoreProvider;
  private final Provider<SynchronizationGuard> guardProvider;

  public EventDispatcherFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendsProvider = backendsProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public EventDispatcher get() {
    // Every call reads all five providers and returns a new EventDispatcher. Any sharing between
    // calls comes from the providers, not from this factory.
    return newInstance(
        executorProvider.get(),
        backendsProvider.get(),
        workSchedulerProvider.get(),
        eventStoreProvider.get(),
        guardProvider.get());
  }

  /**
   * Stores the providers without calling them. No dependency is resolved until get is called.
   */
  public static EventDispatcherFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendsProvider,
      Provider<WorkScheduler> workSchedulerProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SynchronizationGuard> guardProvider) {
    return new EventDispatcherFactory(
        executorProvider,
        backendsProvider,
        workSchedulerProvider,
        eventStoreProvider,
        guardProvider);
  }

  /**
   * Passes the arguments to the EventDispatcher constructor in the same order.
   */
  public static EventDispatcher newInstance(
      Executor executor,
      BackendRegistry backends,
      WorkScheduler workScheduler,
      EventStore eventStore,
      SynchronizationGuard guard) {
    return new EventDispatcher(executor, backends, workScheduler, eventStore, guard);
  }
}
