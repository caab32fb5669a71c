/* Stand-in for Google Play services tasks (not on this host): hears of a task's failure. */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
