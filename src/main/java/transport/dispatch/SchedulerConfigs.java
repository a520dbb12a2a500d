package transport.dispatch;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The upload and back-off settings that ConfigModule provides.
 */
public final class SchedulerConfigs {

    private SchedulerConfigs() {
    }

    public static SchedulerConfig create(Clock clock) {
        return SchedulerConfig.getDefault(clock);
    }
}
