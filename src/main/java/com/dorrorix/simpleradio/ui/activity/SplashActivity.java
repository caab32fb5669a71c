package com.dorrorix.simpleradio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.util.FontLoader;

import app.log.DebugLogger;

/**
 * Shows the app name, then waits up to 3 s for an interstitial before moving on to MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Set when MainActivity is started. The timer and onAdLoaded() check it, so neither acts after
     * navigation.
     */
    private boolean adDismissed;
    private CountDownTimer timeoutTimer;
    private InterstitialAd interstitialAd;
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (!adDismissed) {
                interstitialAd.show();
                // Cancelling the timeout keeps it from navigating while the ad flow continues.
                timeoutTimer.cancel();
            }
        }

        @Override
        public void onAdClosed() {
            // This path and onAdFailedToLoad navigate through openMainActivity, which checks
            // adDismissed.
            openMainActivity();
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            DebugLogger.debug("onAdFailedToLoad");
            openMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView appName = findViewById(R.id.tv_app_name);
        appName.setTypeface(FontLoader.getTypeface(this, "Montserrat-Medium.ttf"));

        // Go on to the main screen if the ad does not show up in time
        timeoutTimer = new CountDownTimer(3000, 1000) {
            // Ticks are ignored, and only the finish after 3000 ms matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                DebugLogger.debug("timed out");
                if (!adDismissed) {
                    openMainActivity();
                }
            }
        };

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_id));
        DebugLogger.debug("setup interstitial ad");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(adListener);
        // The timer starts last, after the ad request and listener are in place.
        timeoutTimer.start();
    }

    /**
     * Leaving the splash screen ends the wait, so neither the timer nor a late ad callback goes on.
     */
    @Override
    protected void onDestroy() {
        adDismissed = true;
        timeoutTimer.cancel();
        super.onDestroy();
    }

    private void openMainActivity() {
        if (adDismissed) return;
        // Set before startActivity so any callback arriving later sees it.
        adDismissed = true;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
