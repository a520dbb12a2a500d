/*
 * Static, non-instantiable factory for the WorkScheduler that wakes datatransport to upload stored
 * events. Both schedulers get the same event store and config; the clock reaches only the
 * AlarmManager one.
 */
package transport.dispatch;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The platform's upload scheduler that UploaderModule provides: JobScheduler from API 21, else
 * AlarmManager. It bears the names of datatransport's SchedulingModule, whose workScheduler is
 * package-private.
 */
public final class SchedulingModule {

    private SchedulingModule() {
    }

    public static WorkScheduler workScheduler(Context context, EventStore store, SchedulerConfig config, Clock clock) {
        // API 21 is the first level with JobScheduler, so JobInfoScheduler is built only from
        // there; on older devices the code falls through to AlarmManagerScheduler.
        if (Build.VERSION.SDK_INT >= 21) {
            return new JobInfoScheduler(context, store, config);
        }
        return new AlarmManagerScheduler(context, store, clock, config);
    }
}
