/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): nothing to set up. Names as the app calls them. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initializes. */
    public static void a(Context context, String applicationId) {
    }

    public static void setAppVolume(float volume) {
    }
}
