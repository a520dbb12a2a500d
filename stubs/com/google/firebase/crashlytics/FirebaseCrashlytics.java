// Stand-in for Firebase Crashlytics (firebase-crashlytics, not served): the custom keys a crash report
// would carry are kept in memory, at most 64 and each value cut to 1024 characters, as the real SDK
// does; nothing is sent.
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseCrashlytics {

    private static final Map<FirebaseApp, FirebaseCrashlytics> instances = new WeakHashMap<>();

    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (instances) {
            FirebaseCrashlytics crashlytics = instances.get(app);
            if (crashlytics == null) {
                crashlytics = new FirebaseCrashlytics();
                instances.put(app, crashlytics);
            }
            return crashlytics;
        }
    }

    public void setCustomKey(String key, String value) {
        String text = value == null ? "" : value.length() > 1024 ? value.substring(0, 1024) : value;
        synchronized (customKeys) {
            if (customKeys.size() < 64 || customKeys.containsKey(key)) {
                customKeys.put(key, text);
            }
        }
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }
}
