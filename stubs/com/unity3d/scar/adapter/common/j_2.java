// Stand-in for the Unity Ads SCAR adapter's base class (not served): the fields and the two ad loads
// that ScarAdsAdapter sets and overrides.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import common.AdRequestConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 {

    /** The signal collector the adapter sets. */
    protected Object a;
    /** The loaded ads, by placement id. */
    protected final Map<String, Object> b = new ConcurrentHashMap<>();
    /** The error handler the loaders get. */
    protected final d_2 d;

    public j_2(d_2 errorHandler) {
        this.d = errorHandler;
    }

    public abstract void c(Context context, AdRequestConfig adConfig, g_2 loadListener);

    public abstract void e(Context context, AdRequestConfig adConfig, h_2 loadListener);
}
