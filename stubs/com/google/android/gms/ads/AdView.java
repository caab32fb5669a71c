/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): a banner view; a request is answered "no ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View implements NoAd.Target {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoAd.answer(this);
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
