/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): hears of an ad. Names as the app calls them. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad loaded. */
    public void a() {
    }

    /** The ad closed. */
    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
