/* Stand-in for the Google Mobile Ads SDK (ads are not rebuilt): every request is answered "no ad", on the main thread. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAd {

    interface Target {
        AdListener listener();
    }

    private NoAd() {
    }

    static void answer(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = target.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
