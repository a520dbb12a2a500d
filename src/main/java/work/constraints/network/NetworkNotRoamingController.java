package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import l1.k_2;

import n1.p_2;

public class NetworkNotRoamingController extends c_2<j1.b_2> {

    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, p1.a_2 taskExecutor) {
        super(k_2.c(context, taskExecutor).d());
    }

    @Override
    boolean b(p_2 workSpec) {
        return workSpec.j.b() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean c(j1.b_2 state) {
        // The gate here is API 24, unlike the metered and connected controllers, which gate at 26.
        if (Build.VERSION.SDK_INT >= 24) {
            return !(state.a() && state.c());
        } else {
            Logger.get().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.a();
        }
    }
}
