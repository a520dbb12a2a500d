package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import l1.k_2;

import n1.p_2;

public class NetworkConnectedController extends c_2<j1.b_2> {

    public NetworkConnectedController(Context context, p1.a_2 taskExecutor) {
        super(k_2.c(context, taskExecutor).d());
    }

    @Override
    boolean b(p_2 workSpec) {
        // Only CONNECTED specs are handled here; other network types belong to the sibling
        // controllers.
        return workSpec.j.b() == NetworkType.CONNECTED;
    }

    @Override
    boolean c(j1.b_2 state) {
        // On API 26+ this returns false only when both a() and d() hold; below 26 d() is not
        // consulted.
        if (Build.VERSION.SDK_INT >= 26) {
            return !(state.a() && state.d());
        } else {
            return !state.a();
        }
    }
}
