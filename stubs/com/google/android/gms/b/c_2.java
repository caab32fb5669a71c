/* Stand-in for Google Play services tasks (not on this host): hears of a task's result. */
package com.google.android.gms.b;

public interface c_2<T> {
    void a(T result);
}
