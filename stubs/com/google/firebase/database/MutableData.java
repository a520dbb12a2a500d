// Stand-in for Firebase Realtime Database's transaction data (firebase-database, not served): a view
// at a path into the copy of the node a transaction works on.
package com.google.firebase.database;

import java.util.List;

public class MutableData {

    /**
     * One slot holding the transaction's node, shared by every child view.
     */
    private final Object[] data;
    private final List<String> path;

    MutableData(Object[] data, List<String> path) {
        this.data = data;
        this.path = path;
    }

    public MutableData child(String pathString) {
        return new MutableData(data, FirebaseDatabase.append(path, pathString));
    }

    public Object getValue() {
        return FirebaseDatabase.copy(FirebaseDatabase.getAt(data[0], path));
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(getValue(), valueType);
    }

    public void setValue(Object value) {
        data[0] = FirebaseDatabase.setAt(data[0], path, FirebaseDatabase.normalize(value));
    }

    Object getRoot() {
        return data[0];
    }
}
