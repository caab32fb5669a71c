/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): a full-screen ad; a request is answered "no ad". */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd implements NoAd.Target {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoAd.answer(this);
    }

    /** There is no ad to show. */
    public void show() {
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
