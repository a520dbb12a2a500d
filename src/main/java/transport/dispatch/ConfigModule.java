/*
 * A Dagger factory that builds a SchedulerConfig from a Clock. It delegates to
 * SchedulingConfigModule.config and rejects a null result.
 */
package transport.dispatch;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule implements Factory<SchedulerConfig> {

  private final Provider<Clock> provider;

  public ConfigModule(Provider<Clock> provider) {
    this.provider = provider;
  }

  @Override
  public SchedulerConfig get() {
    // Asks the provider for a Clock on every call, so a new config is built each time.
    return provideConfig(provider.get());
  }

  public static ConfigModule create(Provider<Clock> provider) {
    return new ConfigModule(provider);
  }

  /**
   * A null from SchedulingConfigModule.config throws a NullPointerException with this message
   * instead of being returned.
   */
  public static SchedulerConfig provideConfig(Clock clock) {
    return Preconditions.checkNotNull(SchedulingConfigModule.config(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
