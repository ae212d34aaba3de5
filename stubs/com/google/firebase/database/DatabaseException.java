// Stand-in for the Firebase Realtime Database (a server not had here): one in-process tree.
package com.google.firebase.database;

/** Thrown for a path that the database refuses. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) { super(message); }
}
