/*
 * Non-instantiable static factory. config passes the clock to SchedulerConfig.getDefault and adds
 * nothing, so upload timing is whatever that default holds.
 */
package transport.dispatch;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The upload and back-off settings that ConfigModule provides, under the names of datatransport's
 * SchedulingConfigModule, whose config is package-private.
 */
public final class SchedulingConfigModule {

    private SchedulingConfigModule() {
    }

    public static SchedulerConfig config(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
