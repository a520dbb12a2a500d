// Stand-in for Firebase's app options (firebase-common, not served): read from the string resources
// the google-services plugin writes.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;

public final class FirebaseOptions {

    private final String databaseUrl;

    private FirebaseOptions(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    /**
     * Null when there is no google_app_id.
     */
    public static FirebaseOptions fromResource(Context context) {
        String applicationId = string(context, "google_app_id");
        if (applicationId == null || applicationId.isEmpty()) {
            return null;
        }
        // Keeps only the database URL; real options also carry app id, API key and project id.
        return new FirebaseOptions(string(context, "firebase_database_url"));
    }

    private static String string(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
