// Stand-in for the Play services tasks (not served here), as the database stand-in returns them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has already succeeded with its result: the in-process store never fails. */
public class Task<T> {
    private final T result;

    public Task(T result) { this.result = result; }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { listener.onSuccess(result); }
        });
        return this;
    }

    /**
     * The listener is dropped, since a task here never fails.
     */
    public Task<T> addOnFailureListener(OnFailureListener listener) { return this; }
}
