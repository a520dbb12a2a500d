// Stand-in for Firebase's app (firebase-common, not served). The default app is set up from the
// google-services values in the resources, as Firebase's start-up provider does; there is one per
// Application, as per process on a device. Its products keep their state per app.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /**
     * Empty when the resources carry no google_app_id.
     */
    public static List<FirebaseApp> getApps(Context context) {
        Context applicationContext = context.getApplicationContext();
        synchronized (apps) {
            if (!apps.isEmpty() && apps.get(0).applicationContext != applicationContext) {
                apps.clear();
            }
            if (apps.isEmpty()) {
                FirebaseOptions options = FirebaseOptions.fromResource(applicationContext);
                if (options != null) {
                    apps.add(new FirebaseApp(applicationContext, options));
                }
            }
            return new ArrayList<>(apps);
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (apps) {
            // Stays empty until getApps has run, whereas the real default app exists from process
            // start when google_app_id is present.
            if (apps.isEmpty()) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            return apps.get(0);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
