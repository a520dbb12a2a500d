// Stand-in for Firebase Realtime Database (firebase-database, not served): the database of the app's
// database URL is a tree kept in memory, one per app, that writes, reads and transactions work on
// under one lock; nothing is sent. Callbacks arrive on the main thread, as in the real SDK.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseDatabase {

    private static final Map<FirebaseApp, FirebaseDatabase> instances = new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app.getOptions().getDatabaseUrl() == null) {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within"
                    + " FirebaseApp or from your getInstance() call.");
        }
        synchronized (instances) {
            FirebaseDatabase database = instances.get(app);
            if (database == null) {
                database = new FirebaseDatabase();
                instances.put(app, database);
            }
            return database;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    synchronized Object read(List<String> path) {
        return copy(getAt(root, path));
    }

    synchronized void write(List<String> path, Object value) {
        root = setAt(root, path, value);
    }

    /**
     * Runs the handler on a copy of the node under the lock and writes its result back, so
     * transactions from several threads never lose an update.
     */
    void runTransaction(List<String> path, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object current;
        synchronized (this) {
            MutableData data = new MutableData(new Object[] {copy(getAt(root, path))}, new ArrayList<>());
            try {
                // doTransaction runs exactly once, on the calling thread and inside the lock; the
                // real SDK may call it several times while it retries against the server.
                Transaction.Result result = handler.doTransaction(data);
                root = setAt(root, path, result.getData().getRoot());
                committed = true;
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
            current = copy(getAt(root, path));
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = new DataSnapshot(current);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, snapshot);
            }
        });
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            for (char c : key.toCharArray()) {
                if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 0x20 || c == 0x7f) {
                    throw new DatabaseException("Invalid Firebase Database path: " + path
                            + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            keys.add(key);
        }
        return keys;
    }

    static List<String> append(List<String> path, String childPath) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(split(childPath));
        return keys;
    }

    static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Returns the node with value put at path; null deletes, and maps left empty go too.
     */
    @SuppressWarnings("unchecked")
    static Object setAt(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = setAt(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            map.remove(path.get(0));
        } else {
            map.put(path.get(0), child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * What the database stores: Long, Double, Boolean, String and maps of them; null is no value.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String || value instanceof Long
                || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(split(String.valueOf(entry.getKey())).get(0), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // A list is stored as a map keyed "0", "1", …, and reads back from this stub as that map;
        // the real SDK returns a List when the keys look like array indices.
        if (value instanceof List) {
            Map<String, Object> map = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(Integer.toString(i), list.get(i));
            }
            return normalize(map);
        }
        // The real SDK maps other classes through their public getters and fields; here any other
        // type throws.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + "; this stand-in stores only Long, Double, Boolean, String, Map and List values");
    }

    static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            if (type == Float.class) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to "
                + type.getName());
    }
}
