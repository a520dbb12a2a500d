/*
 * Checks the four network constraint controllers two ways: which required network type in a
 * WorkSpec each claims through hasConstraint, and whether a NetworkState holds its work back
 * through isConstrained. All four share the test Application and an executor that runs tasks at
 * once on the calling thread. Answers depend on the SDK level, which the tests change by writing
 * Build.VERSION.SDK_INT, so each assertion sees the level set last before it.
 */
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
    private final ConstraintController<NetworkState> connected = new NetworkConnectedController(context, executor);
    private final ConstraintController<NetworkState> metered = new NetworkMeteredController(context, executor);
    private final ConstraintController<NetworkState> notRoaming = new NetworkNotRoamingController(context, executor);
    private final ConstraintController<NetworkState> unmetered = new NetworkUnmeteredController(context, executor);

    /**
     * Only the required network type is set; the controllers read nothing else from the spec.
     */
    private static WorkSpec spec(NetworkType type) {
        WorkSpec spec = new WorkSpec("id", "Worker");
        spec.constraints = new Constraints.Builder().setRequiredNetworkType(type).build();
        return spec;
    }

    /** connected, validated, metered, not roaming */
    private static NetworkState state(boolean... flags) {
        // Flags go in the order above and at least four are needed; state(true, true, false,
        // true), for example, is connected, validated, unmetered and not roaming.
        return new NetworkState(flags[0], flags[1], flags[2], flags[3]);
    }

    private static void apiLevel(int level) {
        // SDK_INT is static final, so it is written by reflection, and the controllers' version
        // checks then take the branch for that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void eachControllerHandlesItsOwnNetworkType() {
        assertTrue(connected.hasConstraint(spec(NetworkType.CONNECTED)));
        assertFalse(connected.hasConstraint(spec(NetworkType.METERED)));
        assertTrue(metered.hasConstraint(spec(NetworkType.METERED)));
        assertTrue(notRoaming.hasConstraint(spec(NetworkType.NOT_ROAMING)));
        assertTrue(unmetered.hasConstraint(spec(NetworkType.UNMETERED)));
        assertTrue(unmetered.hasConstraint(spec(NetworkType.TEMPORARILY_UNMETERED)));
        // At the runner's default level the unmetered controller also claims
        // TEMPORARILY_UNMETERED; at level 29 it no longer does.
        apiLevel(29);
        assertFalse(unmetered.hasConstraint(spec(NetworkType.TEMPORARILY_UNMETERED)));
    }

    @Test
    public void constrainedForEachNetworkStateFromApi26() {
        NetworkState offline = state(false, false, false, false);
        assertTrue(connected.isConstrained(offline));
        assertTrue(metered.isConstrained(offline));
        assertTrue(notRoaming.isConstrained(offline));
        assertTrue(unmetered.isConstrained(offline));

        // Only the metered controller is held back, because this network is not metered.
        NetworkState wifi = state(true, true, false, true);
        assertFalse(connected.isConstrained(wifi));
        assertTrue(metered.isConstrained(wifi));
        assertFalse(notRoaming.isConstrained(wifi));
        assertFalse(unmetered.isConstrained(wifi));

        // Connected but unvalidated, metered and roaming: connected fails on validation,
        // not-roaming on roaming, unmetered on metering; only metered passes.
        NetworkState roamingUnvalidatedCell = state(true, false, true, false);
        assertTrue(connected.isConstrained(roamingUnvalidatedCell));
        assertFalse(metered.isConstrained(roamingUnvalidatedCell));
        assertTrue(notRoaming.isConstrained(roamingUnvalidatedCell));
        assertTrue(unmetered.isConstrained(roamingUnvalidatedCell));
    }

    @Test
    public void olderApiLevelsOnlyAskForAConnection() {
        NetworkState roamingUnvalidatedWifi = state(true, false, false, false);
        // At 25 the connected and metered controllers look only at the connection, so both pass,
        // while roaming still holds back not-roaming.
        apiLevel(25);
        assertFalse(connected.isConstrained(roamingUnvalidatedWifi));
        assertFalse(metered.isConstrained(roamingUnvalidatedWifi));
        assertTrue(notRoaming.isConstrained(roamingUnvalidatedWifi));
        // At 23 the not-roaming controller also asks only for a connection.
        apiLevel(23);
        assertFalse(notRoaming.isConstrained(roamingUnvalidatedWifi));
        // Confirms the reflective write took effect, so the passes above come from the lowered
        // level.
        assertEquals(23, Build.VERSION.SDK_INT);
    }
}
