/*
 * Applies the UNMETERED network requirement against the network-state tracker. hasConstraint
 * selects WorkSpecs needing UNMETERED, and from API 30 also TEMPORARILY_UNMETERED; isConstrained
 * then judges both kinds by the same connected and metered test.
 */
package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.model.WorkSpec;

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        // Below API 30 a WorkSpec asking for TEMPORARILY_UNMETERED returns false here, so this
        // controller does not claim it.
        return (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30
                && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED));
    }

    @Override
    boolean isConstrained(NetworkState networkState) {
        // Returns false only when isConnected() is true and isMetered() is false; with isConnected() false it always returns
        // true.
        return !networkState.isConnected() || networkState.isMetered();
    }
}
