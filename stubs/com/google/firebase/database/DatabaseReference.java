// Stand-in for the Firebase Realtime Database (a server not had here): one in-process tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A path in the tree; listeners are told, on the main thread, of every change at, above or under their path. */
public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    /** A "/" in the name steps further down; a key may not hold ".", "#", "$", "[" or "]". */
    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : name.split("/")) {
            if (key.matches(".*[.#$\\[\\]].*"))
                throw new DatabaseException("Invalid Firebase Database path: " + name);
            if (!key.isEmpty())
                childPath.add(key);
        }
        return new DatabaseReference(db, childPath);
    }

    public Task<Void> setValue(Object value) {
        synchronized (db) {
            Map<String, Object> node = db.root;
            for (String key : path.subList(0, path.size() - 1)) {
                if (!(node.get(key) instanceof Map))
                    node.put(key, new TreeMap<String, Object>());
                node = (Map<String, Object>) node.get(key);
            }
            String last = path.get(path.size() - 1);
            // Non-map values, Java objects and lists included, are stored as they are; Firebase
            // turns them into maps of fields or of indexes.
            if (value == null)
                node.remove(last);
            else
                node.put(last, DataSnapshot.copy(value));
            // Every listener on the same branch is told again even if its own data did not change;
            // Firebase raises a value event only when the data under the listener changes.
            for (Registration r : db.listeners) {
                int common = Math.min(r.path.size(), path.size());
                if (r.path.subList(0, common).equals(path.subList(0, common)))
                    r.deliver();
            }
        }
        return new Task<>(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (db) {
            Registration r = new Registration(path, listener);
            db.listeners.add(r);
            r.deliver();
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (db) {
            for (int i = db.listeners.size() - 1; i >= 0; i--)
                if (db.listeners.get(i).listener == listener && db.listeners.get(i).path.equals(path))
                    db.listeners.remove(i);
        }
    }

    private Object valueAt(List<String> at) {
        Object node = db.root;
        for (String key : at)
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void deliver() {
            final DataSnapshot snapshot = new DataSnapshot(DataSnapshot.copy(valueAt(path)));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { listener.onDataChange(snapshot); }
            });
        }
    }
}
