/* Stand-in for Firebase (not rebuilt here): the app's Firebase set-up, as the app calls it. */
package com.google.firebase;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** Initializes Firebase for the app. */
    public static void a(Context context) {
    }
}
