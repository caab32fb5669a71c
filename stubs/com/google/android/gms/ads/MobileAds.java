/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static void setAppVolume(float volume) {
    }
}
