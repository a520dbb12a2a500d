// Stand-in for Firebase Remote Config (firebase-config, not served). Defaults come from the XML resource given; no server is reached: the values the
// console would publish are set by a test's own call to setRemoteValues, and fetchAndActivate takes
// them from there (at most once per minimum fetch interval) and makes them active.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final Map<FirebaseApp, FirebaseRemoteConfig> instances = new WeakHashMap<>();

    private final FirebaseApp app;
    private final Map<String, String> published = new HashMap<>();
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private boolean fetchedActivated;
    private long lastFetchMillis;
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (instances) {
            FirebaseRemoteConfig config = instances.get(app);
            if (config == null) {
                config = new FirebaseRemoteConfig(app);
                instances.put(app, config);
            }
            return config;
        }
    }

    /**
     * What the Firebase console has published, as the server would answer the next fetch. Only a
     * test's own call sets it; the real SDK has no such member.
     */
    public synchronized void setRemoteValues(Map<String, ?> values) {
        published.clear();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            published.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the defaultsMap entries of the XML resource.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            values.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults = values;
        }
        return Tasks.forResult(null);
    }

    /**
     * True when newly fetched values became active, false when the fetched ones were active
     * already.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        // The task comes back already complete, with no network call; the real SDK's task
        // completes after the fetch round trip.
        long now = System.currentTimeMillis();
        if (fetched == null || now - lastFetchMillis >= minimumFetchIntervalInSeconds * 1000) {
            fetched = new HashMap<>(published);
            fetchedActivated = false;
            lastFetchMillis = now;
        }
        if (fetchedActivated) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetchedActivated = true;
        return Tasks.forResult(true);
    }

    /**
     * The active value, else the default, else false.
     */
    public synchronized boolean getBoolean(String key) {
        for (String value : new String[] {active.get(key), defaults.get(key)}) {
            if (value != null) {
                if (TRUE.matcher(value).matches()) {
                    return true;
                }
                if (FALSE.matcher(value).matches()) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The active value, else the default, else 0.
     */
    public synchronized long getLong(String key) {
        for (String value : new String[] {active.get(key), defaults.get(key)}) {
            if (value != null) {
                try {
                    return Long.parseLong(value.trim());
                } catch (NumberFormatException e) {
                }
            }
        }
        return 0;
    }
}
