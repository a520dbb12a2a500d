/*
 * Applies the CONNECTED network requirement against the network-state tracker. hasConstraint
 * selects WorkSpecs whose required network type is CONNECTED, and isConstrained returns true while
 * the tracked NetworkState falls short, with a stricter test from API 26.
 */
package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        // The tracker comes from the Trackers instance for this context and executor, the same
        // call each of the other network controllers makes.
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // On API 26+ this returns false only when both isConnected() and isValidated() hold; below 26 isValidated() is not
        // consulted.
        if (Build.VERSION.SDK_INT >= 26) {
            return !(state.isConnected() && state.isValidated());
        } else {
            return !state.isConnected();
        }
    }
}
