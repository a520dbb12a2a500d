// Stand-in for Firebase Realtime Database's snapshot (firebase-database, not served): a copy of a node.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.copy(FirebaseDatabase.getAt(value, FirebaseDatabase.split(path))));
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(getValue(), valueType);
    }
}
