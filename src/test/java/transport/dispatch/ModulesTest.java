/*
 * Checks what the two dispatch modules build from the suppliers they are given. The config module
 * must build a fresh default scheduler config on each get. The uploader module must build a
 * JobInfoScheduler, with Robolectric's Application as its context.
 */
package transport.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    /**
     * A fixed time of 1000 ms, so every config built from this clock computes its delays against
     * the same moment.
     */
    private final Clock clock = () -> 1000L;

    @Test
    public void configModuleBuildsTheDefaultConfigOnEachGet() {
        ConfigModule module = ConfigModule.create(() -> clock);
        SchedulerConfig config = module.get();
        // A second get must give another instance, which shows the module keeps nothing between
        // calls.
        assertNotSame(config, module.get());
        // The instances differ, so the default settings are compared through one delay computed on
        // both with the same priority and arguments.
        assertEquals(SchedulerConfig.getDefault(clock).getScheduleDelay(Priority.DEFAULT, 0, 1),
                config.getScheduleDelay(Priority.DEFAULT, 0, 1));
    }

    @Test
    public void uploaderModuleBuildsAJobScheduler() {
        UploaderModule module = UploaderModule.create(RuntimeEnvironment::getApplication,
                () -> mock(EventStore.class), () -> SchedulerConfig.getDefault(clock), () -> clock);
        assertTrue(module.get() instanceof JobInfoScheduler);
    }
}
