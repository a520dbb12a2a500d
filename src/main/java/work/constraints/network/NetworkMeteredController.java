package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import l1.k_2;

import n1.p_2;

public class NetworkMeteredController extends c_2<j1.b_2> {

    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, p1.a_2 taskExecutor) {
        super(k_2.c(context, taskExecutor).d());
    }

    @Override
    boolean b(p_2 workSpec) {
        return workSpec.j.b() == NetworkType.METERED;
    }

    @Override
    boolean c(j1.b_2 state) {
        // On API 26+ this returns false only when both a() and b() hold.
        if (Build.VERSION.SDK_INT >= 26) {
            return !(state.a() && state.b());
        } else {
            Logger.get().a(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !state.a();
        }
    }
}
