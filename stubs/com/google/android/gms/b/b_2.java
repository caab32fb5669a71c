/* Stand-in for Google Play services tasks (not on this host): hears of a task's failure. */
package com.google.android.gms.b;

public interface b_2 {
    void a(Exception e);
}
