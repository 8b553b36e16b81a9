// Stand-in for Google Play services, which is not served: the tasks here are already complete.
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A task that is complete when made, so its listeners run as soon as they are added.
 */
public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (successful) {
            listener.onSuccess(result);
        }
        return this;
    }
}
