/* Stand-in for Firebase (not rebuilt here): the app's Firebase set-up. */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
    }
}
