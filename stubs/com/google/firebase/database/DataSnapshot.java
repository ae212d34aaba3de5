// Stand-in for the Firebase Realtime Database (a server not had here): one in-process tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The data at one path when the snapshot was taken: a leaf value, a map of children, or null. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    /** A deep copy, so that a snapshot keeps the data as it was when taken. */
    static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
            copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        return copy;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // Children come in plain string order, so "10" precedes "9", whereas Firebase puts
        // integer-like keys first in numeric order.
        if (value instanceof Map)
            for (Object child : ((Map<?, ?>) value).values())
                children.add(new DataSnapshot(child));
        return children;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() { return value; }
}
