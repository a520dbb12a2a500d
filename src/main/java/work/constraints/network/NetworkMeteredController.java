/*
 * Applies the METERED network requirement against the network-state tracker. hasConstraint selects
 * WorkSpecs whose required network type is METERED, and isConstrained returns true while the
 * tracked NetworkState does not meet it, checking meteredness only from API 26 and logging
 * otherwise.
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

public class NetworkMeteredController extends ConstraintController<NetworkState> {

    /**
     * Tag prefixed through Logger.tagWithPrefix and used only for the pre-26 debug message below.
     */
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(NetworkState state) {
        // On API 26+ this returns false only when both isConnected() and isMetered() hold.
        if (Build.VERSION.SDK_INT >= 26) {
            return !(state.isConnected() && state.isMetered());
        } else {
            // Below API 26 any connected state returns false, metered or not, so an unmetered
            // connection also satisfies METERED here.
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !state.isConnected();
        }
    }
}
