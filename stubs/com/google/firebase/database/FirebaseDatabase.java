// Stand-in for the Firebase Realtime Database (a server not had here): one in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** Holds the tree (children in key order) and the value listeners with their paths. */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Held only in memory and lost when the process ends, unlike Firebase.
     */
    final TreeMap<String, Object> root = new TreeMap<>();
    final List<DatabaseReference.Registration> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, new ArrayList<String>()); }
}
