// Stand-in for Firebase Realtime Database's error (firebase-database, not served).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n"
                + e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
