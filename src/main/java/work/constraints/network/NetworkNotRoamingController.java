/*
 * Applies the NOT_ROAMING network requirement against the network-state tracker. hasConstraint
 * selects WorkSpecs whose required network type is NOT_ROAMING, and isConstrained returns true
 * while the tracked NetworkState does not meet it; the roaming check starts at API 24.
 */
package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // A connected but roaming state returns true on API 24 and later, yet false below 24,
        // where isNotRoaming() is never read.
        if (Build.VERSION.SDK_INT >= 24) {
            return !(state.isConnected() && state.isNotRoaming());
        } else {
            // Logs at debug level on each check below API 24, then falls back to the connected
            // test alone.
            Logger.get().debug(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.isConnected();
        }
    }
}
