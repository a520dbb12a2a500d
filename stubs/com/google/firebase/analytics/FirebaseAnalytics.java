// Stand-in for Firebase Analytics (firebase-analytics, not served): events and user properties are
// checked against Analytics' naming rules and written to the log (tag "FA") instead of being sent;
// invalid ones are dropped with an error, as the real SDK does.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static final Map<Context, FirebaseAnalytics> instances = new WeakHashMap<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        synchronized (instances) {
            FirebaseAnalytics analytics = instances.get(context.getApplicationContext());
            if (analytics == null) {
                analytics = new FirebaseAnalytics();
                instances.put(context.getApplicationContext(), analytics);
            }
            return analytics;
        }
    }

    public void logEvent(String name, Bundle params) {
        if (!isValidName(name, 40)) {
            Log.e(TAG, "Invalid event name. Event will not be logged: " + name);
            return;
        }
        Bundle checked = new Bundle();
        if (params != null) {
            for (String key : params.keySet()) {
                if (checked.size() == 25) {
                    Log.e(TAG, "Event can't contain more than 25 params: " + name);
                    break;
                }
                if (!isValidName(key, 40)) {
                    Log.e(TAG, "Invalid event parameter name. Parameter will be dropped: " + key);
                    continue;
                }
                Object value = params.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    checked.putString(key, text.length() > 100 ? text.substring(0, 100) : text);
                } else if (value instanceof Integer || value instanceof Long) {
                    checked.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    checked.putDouble(key, ((Number) value).doubleValue());
                } else {
                    // Bundle arrays, such as an items list, are dropped here, though real
                    // Analytics accepts them for e-commerce events.
                    Log.e(TAG, "Invalid event parameter type. Parameter will be dropped: " + key);
                }
            }
        }
        Log.i(TAG, "Logging event: name=" + name + ", params=" + checked);
    }

    public void setUserProperty(String name, String value) {
        if (!isValidName(name, 24)) {
            Log.e(TAG, "Invalid user property name. User property will not be set: " + name);
            return;
        }
        if (value != null && value.length() > 36) {
            Log.e(TAG, "User property value is too long. User property will not be set: " + name);
            return;
        }
        Log.i(TAG, "Setting user property: " + name + "=" + value);
    }

    /**
     * Letters, digits and underscores, starting with a letter; the firebase_, google_ and ga_
     * prefixes are reserved.
     */
    private static boolean isValidName(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        // Only prefixes are checked; real Analytics also rejects reserved event names such as
        // first_open and session_start.
        return !name.startsWith("firebase_") && !name.startsWith("google_") && !name.startsWith("ga_");
    }
}
