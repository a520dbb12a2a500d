// Stand-in for Play Games Services v2's entry point (play-services-games-v2, not served): it records
// that the SDK was set up for this Application, which every Play Games client asks for.
package com.google.android.gms.games;

import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class PlayGamesSdk {

    private static final Set<Context> initialized = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        synchronized (initialized) {
            initialized.add(context.getApplicationContext());
        }
    }

    static void checkInitialized(Context context) {
        synchronized (initialized) {
            if (!initialized.contains(context.getApplicationContext())) {
                throw new IllegalStateException("PlayGamesSdk.initialize(Context) must be called before using"
                        + " Play Games Services");
            }
        }
    }
}
