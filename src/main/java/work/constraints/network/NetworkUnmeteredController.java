package work.constraints.network;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import l1.k_2;

import n1.p_2;

public class NetworkUnmeteredController extends c_2<j1.b_2> {

    public NetworkUnmeteredController(Context context, p1.a_2 taskExecutor) {
        super(k_2.c(context, taskExecutor).d());
    }

    @Override
    boolean b(p_2 workSpec) {
        // TEMPORARILY_UNMETERED is accepted only on API 30+; below that, such specs are not
        // handled here.
        return (workSpec.j.b() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30
                && workSpec.j.b() == NetworkType.TEMPORARILY_UNMETERED));
    }

    @Override
    boolean c(j1.b_2 networkState) {
        // Returns false only when a() is true and b() is false; with a() false it always returns
        // true.
        return !networkState.a() || networkState.b();
    }
}
