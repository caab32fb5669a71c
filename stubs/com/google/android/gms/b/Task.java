/*
 * Stand-in for Google Play services tasks (not on this host): a finished task that hands its
 * result, or its failure, to the listeners on the main thread.
 */
package com.google.android.gms.b;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Adds a success listener. */
    public Task<T> a(final c_2<T> listener) {
        if (failure == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    /** Adds a failure listener. */
    public Task<T> a(final b_2 listener) {
        if (failure != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(failure);
                }
            });
        }
        return this;
    }
}
