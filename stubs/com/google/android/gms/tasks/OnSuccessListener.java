/* Stand-in for Google Play services tasks (not on this host): hears of a task's result. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
