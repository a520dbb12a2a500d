/*
 * A Dagger factory for the WorkScheduler that schedules uploads. It combines a Context, an
 * EventStore, a SchedulerConfig and a Clock, and delegates to SchedulingModule.workScheduler,
 * rejecting a null result.
 */
package transport.dispatch;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UploaderModule implements Factory<WorkScheduler> {

  private final Provider<Context> contextProvider;

  private final Provider<EventStore> storeProvider;

  private final Provider<SchedulerConfig> configProvider;

  private final Provider<Clock> clockProvider;

  public UploaderModule(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WorkScheduler get() {
    // Reads all four providers each time, so every call builds a new WorkScheduler from their
    // current values.
    return provideUploader(
        contextProvider.get(), storeProvider.get(), configProvider.get(), clockProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get is called.
   */
  public static UploaderModule create(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<SchedulerConfig> configProvider,
      Provider<Clock> clockProvider) {
    return new UploaderModule(contextProvider, storeProvider, configProvider, clockProvider);
  }

  /**
   * A null from SchedulingModule.workScheduler throws a NullPointerException with this message, so
   * callers never receive null.
   */
  public static WorkScheduler provideUploader(
      Context context, EventStore store, SchedulerConfig config, Clock clock) {
    return Preconditions.checkNotNull(
        SchedulingModule.workScheduler(context, store, config, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
