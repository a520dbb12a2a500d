package work.constraints.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkControllersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Runnable::run);
    private final c_2<NetworkState> connected = new NetworkConnectedController(context, executor);
    private final c_2<NetworkState> metered = new NetworkMeteredController(context, executor);
    private final c_2<NetworkState> notRoaming = new NetworkNotRoamingController(context, executor);
    private final c_2<NetworkState> unmetered = new NetworkUnmeteredController(context, executor);

    private static WorkSpec spec(NetworkType type) {
        WorkSpec spec = new WorkSpec("id", "Worker");
        spec.constraints = new Constraints.Builder().setRequiredNetworkType(type).build();
        return spec;
    }

    /** connected, validated, metered, not roaming */
    private static NetworkState state(boolean... flags) {
        return new NetworkState(flags[0], flags[1], flags[2], flags[3]);
    }

    private static void apiLevel(int level) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void eachControllerHandlesItsOwnNetworkType() {
        assertTrue(connected.b(spec(NetworkType.CONNECTED)));
        assertFalse(connected.b(spec(NetworkType.METERED)));
        assertTrue(metered.b(spec(NetworkType.METERED)));
        assertTrue(notRoaming.b(spec(NetworkType.NOT_ROAMING)));
        assertTrue(unmetered.b(spec(NetworkType.UNMETERED)));
        assertTrue(unmetered.b(spec(NetworkType.TEMPORARILY_UNMETERED)));
        apiLevel(29);
        assertFalse(unmetered.b(spec(NetworkType.TEMPORARILY_UNMETERED)));
    }

    @Test
    public void constrainedForEachNetworkStateFromApi26() {
        NetworkState offline = state(false, false, false, false);
        assertTrue(connected.c(offline));
        assertTrue(metered.c(offline));
        assertTrue(notRoaming.c(offline));
        assertTrue(unmetered.c(offline));

        NetworkState wifi = state(true, true, false, true);
        assertFalse(connected.c(wifi));
        assertTrue(metered.c(wifi));
        assertFalse(notRoaming.c(wifi));
        assertFalse(unmetered.c(wifi));

        NetworkState roamingUnvalidatedCell = state(true, false, true, false);
        assertTrue(connected.c(roamingUnvalidatedCell));
        assertFalse(metered.c(roamingUnvalidatedCell));
        assertTrue(notRoaming.c(roamingUnvalidatedCell));
        assertTrue(unmetered.c(roamingUnvalidatedCell));
    }

    @Test
    public void olderApiLevelsOnlyAskForAConnection() {
        NetworkState roamingUnvalidatedWifi = state(true, false, false, false);
        apiLevel(25);
        assertFalse(connected.c(roamingUnvalidatedWifi));
        assertFalse(metered.c(roamingUnvalidatedWifi));
        assertTrue(notRoaming.c(roamingUnvalidatedWifi));
        apiLevel(23);
        assertFalse(notRoaming.c(roamingUnvalidatedWifi));
        assertEquals(23, Build.VERSION.SDK_INT);
    }
}
