// Stand-in for the Play services tasks (not served here), as the database stand-in returns them.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
